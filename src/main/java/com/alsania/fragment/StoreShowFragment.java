/*
 * Builds the store screen: a title bar with back and "my things" actions, equal-width category
 * tabs, and a pager filled only after a network request succeeds. initViews shows a progress
 * dialog and waits for ResourceConfig.syncResources to finish before calling loadStoreData, which
 * posts a request for the logged-in user's store info. On success the parsed UserWealth replaces
 * storeInfo and five store fragments, fed with its money, vehicles and the user name, are bound to
 * the pager and tabs; on failure an empty view appears with a retry text that calls loadStoreData
 * again. Page changes hide the soft keyboard after half a second.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.userinfo.UserInfoTask;
import com.alsania.domain.userinfo.UserWealth;
import com.alsania.fragment.store.CarStoreFragment;
import com.alsania.fragment.store.GuardStoreFragment;
import com.alsania.fragment.store.PrettyNumFragment;
import com.alsania.fragment.store.PropStoreFragment;
import com.alsania.fragment.store.VIPStoreFragment;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.ui.MyProductActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.tab.EqualWidthTab;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.store.ArmyPagerAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StoreShowFragment extends BaseFragment {

    private EqualWidthTab tabBar;
    /**
     * Starts as an empty UserWealth so getStoreInfo has an object to hand out before the first
     * successful response replaces it.
     */
    private UserWealth storeInfo = new UserWealth();

    public static StoreShowFragment newInstance(int current) {
        StoreShowFragment storeShowFragment = new StoreShowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentItem", current);
        storeShowFragment.setArguments(bundle);
        return storeShowFragment;
    }

    @Override
    protected void initViews() {
        findView(R.id.btn_title_relative).setBackgroundColor(getResources().getColor(R.color.transparent));
        Button button = (Button) findView(R.id.btn_nav_left);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        TextView titleTv = (TextView) findView(R.id.tv_nav_title);
        titleTv.setText(getString(R.string.left_menu_stor));
        TextView rightText = (TextView) findView(R.id.tv_nav_right_more);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextSize(15);
        rightText.setText(getString(R.string.my_things));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MyProductActivity only when Utils.isFastClick reports false, so taps it
                // flags as too quick are dropped.
                if (!Utils.isFastClick()) {
                    Intent intent = new Intent(getActivity(), MyProductActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Retry: this text is made visible only by the failure branch of loadStoreData; tapping it
        // hides it again and repeats the request.
        findView(R.id.tv_network_no_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findView(R.id.tv_network_no_use).setVisibility(View.GONE);
                loadStoreData();
            }
        });
        //获取tab的文字
        tabBar = (EqualWidthTab) findView(R.id.tb_store);
        // Tab titles come from the store_category array; the tabs are later bound to a pager of
        // five fragments in a fixed order, so the array should list the categories in that same
        // order.
        String[] text = getResources().getStringArray(R.array.store_category);
        EqualWidthTab.EqualWidthTabConfig config = new EqualWidthTab.EqualWidthTabConfig();
        config.setTitles(text);
        config.setTitleMargin(9);
        config.setTextSize(15);
        config.setSelectedTextColor(R.color.store_user_name_color);
        config.setNormalTextColor(R.color.color_light_black);
        config.setIndicatorColor(R.color.room_dialog_select_text_color);
        tabBar.applyConfig(config);
        // The first tab is selected now, before any pages exist.
        tabBar.setSelectedTab(0);
        // Dismissed in loadStoreData's response callback, whichever branch runs, as long as the
        // fragment still has a context.
        Utils.showProgressDialog(getContext());

        // Store data is requested only from onFinished, so the request never starts before that
        // callback fires.
        ResourceConfig.syncResources(new ResourceConfig.ResourceSyncCallback() {
            @Override
            public void onFinished() {
                loadStoreData();
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.store_content, null, false);
    }

    @Override
    public void onFragmentReady() {

    }

    public UserWealth getStoreInfo() {
        return storeInfo;
    }

    /**
     * Posts the store info request for the logged-in user and, when the answer comes, either
     * builds the store pages or shows the empty view; each successful call rebuilds the pager's
     * fragments and adapter from scratch.
     */
    public void loadStoreData() {
        RequestParams params = new RequestParams();
        int userId = AppPreferences.getLoginInfo(ShowSelfApp.getAppContext()).getUserId();

        // The user id fills the format slot of STORE_BASE_INFO_URL before the URL is resolved.
        String url = BaseHttpRequest.resolveUrl(String.format(NetKeys.STORE_BASE_INFO_URL, userId), 1);
        UserInfoTask parser = new UserInfoTask();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, ShowSelfApp.getInstance().getApplicationContext());
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest task, Object obj) {
                // The reply can arrive after the fragment has detached; with no context, views are
                // left untouched.
                if (getContext() == null) return;
                HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
                Utils.dismissProgressDialog(getContext());
                // Success needs the result code present and equal to CODE_SUCCESS; the code is
                // cast to Integer and unboxed for the comparison.
                if (map.containsKey(NetKeys.RESULT_CODE) && (Integer) map.get(NetKeys.RESULT_CODE) == NetKeys.CODE_SUCCESS) {
                    ViewPager viewPager = (ViewPager) findView(R.id.vp_store);
                    findView(R.id.rl_empty_view).setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setOnPageChangeListener(new KeyboardHideListener());
                    // baseInfo holds the parsed UserWealth; it feeds the car, pretty number and
                    // prop pages below.
                    storeInfo = (UserWealth) map.get("baseInfo");

                    // Child fragment manager, so the store pages belong to this fragment rather
                    // than to the activity.
                    FragmentManager fm = getChildFragmentManager();
                    String userName = AppPreferences.getLoginInfo(ShowSelfApp.getAppContext()).getUserName();
                    CarStoreFragment carFragment = new CarStoreFragment();
                    Bundle car = new Bundle();
                    // The car page alone also receives the owned vehicle list and wealth level;
                    // the VIP and guard pages get no arguments.
                    car.putIntegerArrayList("Vehicles", storeInfo.getVehicles());
                    car.putLong("Money", storeInfo.getMoney());
                    car.putString("userName", userName);
                    car.putInt("wealthLevel", storeInfo.getWealthLevel());
                    carFragment.setArguments(car);
                    PrettyNumFragment prettyNumFragment = new PrettyNumFragment();
                    Bundle prettyNum = new Bundle();
                    prettyNum.putLong("Money", storeInfo.getMoney());
                    prettyNum.putString("userName", userName);
                    prettyNumFragment.setArguments(prettyNum);

                    //vip
                    VIPStoreFragment vipStoreFragment = new VIPStoreFragment();


                    GuardStoreFragment guardFragment = new GuardStoreFragment();
                    PropStoreFragment propFragment = new PropStoreFragment();
                    Bundle prop = new Bundle();
                    prop.putLong("Money", storeInfo.getMoney());
                    prop.putString("userName", userName);
                    propFragment.setArguments(prop);
                    // List order fixes page order: car 0, pretty number 1, VIP 2, guard 3, prop 4,
                    // which the tracking switch below relies on.
                    List<Fragment> fragments = new ArrayList<>();
                    fragments.add(carFragment);
                    fragments.add(prettyNumFragment);
                    fragments.add(vipStoreFragment);
                    fragments.add(guardFragment);
                    fragments.add(propFragment);
                    // With five pages, a limit of 4 on each side keeps every page created: from
                    // page 0 the pager retains pages 1 through 4.
                    viewPager.setOffscreenPageLimit(4);
                    ArmyPagerAdapter adapter = new ArmyPagerAdapter(fm, fragments);
                    viewPager.setAdapter(adapter);
                    tabBar.setUpWithViewPager(viewPager);

                    // Sends a view event only for tabs 0, 2 and 3, e.g. selecting tab 2 tracks
                    // category "vip" on page MallHomePage; tabs 1 and 4 return without tracking.
                    // Every event carries the same module, action and type param.
                    tabBar.setCallBack(new EqualWidthTab.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            EventTracker tracker;
                            EventBuilder builder;
                            String category;
                            switch (position) {
                                case 0:
                                    tracker = EventTracker.getInstance();
                                    builder = EventBuilder.create();
                                    category = "Mall";
                                    break;
                                case 2:
                                    tracker = EventTracker.getInstance();
                                    builder = EventBuilder.create();
                                    category = "vip";
                                    break;
                                case 3:
                                    tracker = EventTracker.getInstance();
                                    builder = EventBuilder.create();
                                    category = "ward";
                                    break;
                                default:
                                    return;
                            }
                            builder.setCategory(category);
                            builder.setPage("MallHomePage");
                            builder.setModule("PropertyList");
                            builder.setAction(EventAction.View);
                            builder.addParam("type", "vehicle");
                            tracker.track(builder.build());
                        }
                    });
                } else {
                    // Failure: hide the pager and show the empty view plus the retry text.
                    findView(R.id.rl_empty_view).setVisibility(View.VISIBLE);
                    findView(R.id.tv_network_no_use).setVisibility(View.VISIBLE);
                    findView(R.id.vp_store).setVisibility(View.GONE);
                    String msg;
                    // Prefers the server's message when present and non-empty, else falls back to
                    // the generic network_cannot_use string.
                    if (map.containsKey(NetKeys.RESULT_MESSAGE) && !StringUtils.isEmpty((String) map.get(NetKeys.RESULT_MESSAGE))) {
                        msg = (String) map.get(NetKeys.RESULT_MESSAGE);
                    } else {
                        msg = ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use);
                    }
                    Utils.showToastMessage(msg);
                }
            }
        });
    }

    /**
     * Hides the soft keyboard whenever a new store page is selected; scroll callbacks are ignored.
     */
    private class KeyboardHideListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The no-argument Handler posts to the looper of the calling thread, the main thread
            // for pager callbacks; after the 500 ms delay the context check skips the work if the
            // fragment detached in that time.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getContext() == null) return;
                    hideKeyboard();
                }
            }, 500);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Hides the keyboard only if the input method is active and the activity has a focused view
     * with a window token; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; then there is nothing to hide.
        if (inputMethodManager == null) {
            return;
        }
        if (inputMethodManager.isActive() && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
