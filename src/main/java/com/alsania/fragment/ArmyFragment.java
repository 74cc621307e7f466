/*
 * Hosts four army sub-pages in a tabbed pager, plus a title-bar button that opens an ArmyDialog
 * built from the current page's data. initViews styles the tab strip from a string array, creates
 * one ArmySubFragment for each type from 0 to 3, and links the tabs to the pager. From onCreate to
 * onDestroy the fragment listens on EventBus for Tag messages that enable the title button, toggle
 * its tag badge and swap its icon. A title click goes through showPopup, which stores the dialog
 * so that onPause and resetTitleImage can reach it later.
 */
package com.alsania.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.store.ArmyPagerAdapter;

import com.alsania.domain.room.Tag;
import com.alsania.fragment.army.ArmySubFragment;
import com.alsania.manager.DialogManager;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyDialog;
import com.alsania.view.tab.EqualSpaceTab;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArmyFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private ArmyPagerAdapter pagerAdapter;
    private RelativeLayout titleRightLayout;
    private ImageView titleImage;
    private ArmyDialog popupDialog;
    private Dialog progressDialog;

    @Override
    protected void initViews() {
        findView(R.id.iv_close).setOnClickListener(v -> getHostActivity().finish());

        titleRightLayout = (RelativeLayout) findView(R.id.layout_army_title_right);
        titleImage = (ImageView) findView(R.id.imageView_army_title_right);
        titleRightLayout.setOnClickListener(this);

        EqualSpaceTab equalSpaceTab = (EqualSpaceTab) findView(R.id.tb_army);
        String[] names = getResources().getStringArray(R.array.army_category);
        EqualSpaceTab.Style tabStyle = new EqualSpaceTab.Style();
        tabStyle.setTitles(names)
                .setTabPadding(9)
                .setTextSize(15)
                .setTextColor(R.color.store_user_name_color)
                .setIndicatorColor(R.color.color_light_black)
                .setSelectedTextColor(R.color.room_dialog_select_text_color);
        equalSpaceTab.applyStyle(tabStyle);
        // Selects the first tab by hand so the tab strip matches the pager's starting page 0
        // before any swipe.
        equalSpaceTab.selectTab(0);

        viewPager = (ViewPager) findView(R.id.vp_army);
        List<Fragment> fragmentList = new ArrayList<>();
        // Each sub-page gets its own Bundle with a distinct "type" value, 0 to 3, in page order.
        ArmySubFragment fragment = new ArmySubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragment = new ArmySubFragment();
        bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragment = new ArmySubFragment();
        bundle = new Bundle();
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragment = new ArmySubFragment();
        bundle = new Bundle();
        bundle.putInt("type", 3);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        // A limit of 4 covers every page beside the visible one, so all four sub-pages keep their
        // views while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new ArmyPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        equalSpaceTab.setUpWithViewPager(viewPager);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_army_main, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * Runs on the main thread because each case touches views. For the visibility case the value
     * must be an Integer View visibility constant, and for the image case an Integer drawable id,
     * or the cast fails; unknown keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Tag tag) {
        switch (tag.getKey()) {
            case "ARMY_FRAGMENT_SHOW_RIGHT_BUTTON":
                titleRightLayout.setClickable(true);
                break;
            case "ARMY_FRAGMENT_CONTROL_RIGHT_TAG_VISIBILITY":
                findView(R.id.textView_army_title_right_tag).setVisibility((Integer) tag.getValue());
                break;
            case "ARMY_FRAGMENT_CHANGE_TITLE_IMAGE":
                titleImage.setImageResource((Integer) tag.getValue());
                break;
        }
    }

    /**
     * Restores the open icon only after a popup has been shown, since popupDialog stays null until
     * showPopup runs.
     */
    public void resetTitleImage() {
        if (null != popupDialog) {
            titleImage.setImageResource(R.drawable.icon_army_title_open);
        }
    }

    public void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    public void showPopup() {
        // Passes the current page's status, counts, group id, name, hint list and role to the
        // dialog, and keeps the dialog so it can be dismissed later.
        ArmySubFragment fragment = (ArmySubFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        popupDialog = DialogManager.showArmyDialog(this, fragment.getUserStatus(), fragment.getMemberCount(), fragment.getMassCount(), fragment.getArmyGroupId(), fragment.getArmyName(), fragment.getMassHintList(), fragment.getArmyRole());
    }

    public void showProgress() {
        // Passes the title bar's measured height to the loading dialog; this height is 0 if the
        // method is called before the first layout pass.
        progressDialog = DialogManager.showLoadingDialog(getContext(), findView(R.id.layout_army_title).getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_army_title_right:
                if (Utils.isFastClick()) {
                    return;
                }
                ArmySubFragment fragment = (ArmySubFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                // If the current page has no home info, a toast is shown instead and the title
                // icon keeps its current image.
                if (fragment.getHomeInfo() != null) {
                    titleImage.setImageResource(R.drawable.icon_army_title_close);
                    showPopup();
                } else {
                    Utils.showToastRes(R.string.army_dialog_nodata);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties event delivery to the fragment's
        // whole life, so getMessage can also run while the fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the popup when the fragment leaves the foreground; the title icon is not reset
        // here.
        if (null != popupDialog) {
            popupDialog.dismiss();
        }
    }
}
