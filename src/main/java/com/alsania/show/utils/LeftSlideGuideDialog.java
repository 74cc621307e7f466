/*
 * Opens the room's left-slide console as a full-screen popup holding a ViewPager built from a
 * frame and the console view, and swiping to page 0 closes it. When opened from the home page, the
 * frame plays a guide animation until the user reaches page 1; otherwise the pager starts on page
 * 1. createPageListener turns a leftward drag of at least 40 dp into a call to show, and
 * showIfNeeded opens the guide version for users arriving from home who have not seen it. Each
 * dialog fetches its console data after it appears, and the drag state and seen flag are static,
 * so all instances share them.
 */
package com.alsania.show.utils;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.show.view.CustomViewPager;
import com.alsania.show.view.RoomLeftSlideView;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.base.adapter.LeftSlidePagerAdapter;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.event.RoomCommand;
import app.report.room.LeftSlideReport;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 房间左滑控制台引导
 */
public class LeftSlideGuideDialog {
    /**
     * Read from preferences once when the class loads and then kept in memory; the constructor
     * updates both copies the first time any dialog opens.
     */
    private static boolean hasSeenGuide = AppPreferences.isRoomLeftSlideGuideShown();
    /**
     * Static drag state shared by every callback that createPageListener returns.
     */
    private static boolean dragging;
    private static float dragStartX, dragEndX;
    private RoomLeftSlideView slideView;
    private PopupDialog dialog;
    private AudioShowActivity activity;
    /**
     * Set when the user first moves from the guide to page 1, so the guide is stopped and reported
     * once per dialog; after that, returning to page 0 closes the dialog as it does outside the
     * guide flow.
     */
    private boolean guideShown;

    private LeftSlideGuideDialog(AudioShowActivity a, boolean fromHomePage, boolean fromClick) {
        activity = a;
        dialog = new PopupDialog();
        View view = createContent(fromHomePage);
        dialog.show(a, view, 1.0f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.style.animationLandStyle, R.style.dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the reference lets dismissDialog and the network callback treat the
                // dialog as gone.
                dialog = null;
            }
        });
        // Set however the dialog was opened, so a swipe or click inside the room also keeps the
        // home-page guide from appearing later.
        if (!hasSeenGuide) {
            // 记录已展示过引导
            hasSeenGuide = true;
            AppPreferences.markRoomLeftSlideGuideShown();
        }
        // Requested after the dialog is shown, so the callback's isShowing check can pass; a reply
        // that arrives after dismissal is dropped.
        requestLeftSlideData();
    }

    /**
     * 关闭左滑Dialog
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static CustomViewPager.TouchCallback createPageListener(final PullStreamActivity activity) {
        return new CustomViewPager.TouchCallback() {
            @Override
            public void onMove(float x, float y) {
                // While the activity's scrollLocked is set, all three callbacks ignore touches and
                // leave the drag state unchanged.
                if (activity.scrollLocked) {
                    return;
                }
                // A move without a prior down starts the drag at the first move position; later
                // moves do not shift the start.
                if (!LeftSlideGuideDialog.dragging) {
                    LeftSlideGuideDialog.dragStartX = x;
                    LeftSlideGuideDialog.dragging = true;
                }
            }

            @Override
            public void onDown(float x, float y) {
                if (activity.scrollLocked) {
                    return;
                }
                LeftSlideGuideDialog.dragStartX = x;
                LeftSlideGuideDialog.dragging = true;
            }

            @Override
            public void onUp(float x, float y) {
                if (activity.scrollLocked) {
                    return;
                }
                LeftSlideGuideDialog.dragEndX = x;
                LeftSlideGuideDialog.dragging = false;
                // 向左滑动超过 40dp 时打开控制台
                if (LeftSlideGuideDialog.dragStartX - LeftSlideGuideDialog.dragEndX >= DensityUtils.dp2pxWithoutContext(40.0f)) {
                    // Passes fromClick as false, so the open is reported as a slide.
                    LeftSlideGuideDialog.show(activity, false);
                }
            }
        };
    }

    private View createContent(boolean fromHome) {
        // The console view's close callback dismisses this dialog.
        slideView = new RoomLeftSlideView(activity, view -> dismissDialog());
        return createPager(fromHome);
    }

    private SVGAImageView addGuideAnimation(FrameLayout frameLayout, boolean fromHome) {
        if (fromHome) {
            SVGAImageView guideAnim = new SVGAImageView(activity);
            // Keeps a 750:508 aspect ratio; a 1080 px screen gives a height of 731.
            int height = Utils.getScreenWidth() * 508 / 750;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            frameLayout.addView(guideAnim, layoutParams);
            ImageLoader2.loadAssetSvga(activity, "svga/room_left_slide_guidance.svga", guideAnim);
            return guideAnim;
        }
        return null;
    }

    private ViewPager createPager(boolean fromHome) {
        final CustomViewPager customViewPager = new CustomViewPager(activity);
        FrameLayout frameLayout = new FrameLayout(activity);
        final SVGAImageView guideAnim = addGuideAnimation(frameLayout, fromHome);
        customViewPager.setAdapter(new LeftSlidePagerAdapter(frameLayout, slideView));
        customViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (fromHome && !guideShown) {
                    if (position == 1) {
                        guideShown = true;
                        ImageLoader2.stopSvga(guideAnim);
                        guideAnim.setVisibility(View.GONE);
                        LeftSlideReport.reportLeftSlidePageView("GuidancePage");
                    }
                } else if (position == 0) {
                    dismissDialog();
                }
            }
        });
        // Outside the guide flow the pager opens straight on the console page.
        if (!fromHome) {
            customViewPager.setCurrentItem(1);
        }
        return customViewPager;
    }

    /**
     * 请求左滑控制台数据
     */
    private void requestLeftSlideData() {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("roomId", activity.getRoomId());
        // The logged-in user's uid is formatted into the path, and the room id is passed to
        // buildUrl in the map.
        String url = NetManager.getInstance().buildUrl(String.format("v2/users/leftslip/%d",
                AppPreferences.getCurrentLoginInfo().getUid()), hashMap);
        new BaseHttpRequest(url, new RequestParams(), new RequestOptions(RequestOptions.TYPE_JSON),
                activity).postAsync(new ResponseCallback() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                        try {
                            JSONObject json = (JSONObject) response;
                            // The response is applied only while this dialog is still showing, the
                            // status is 0, and the data parses into a bean.
                            if (dialog != null && dialog.isShowing() && json != null) {
                                if (json.optInt(NetKeys.KEY_STATUS) == 0) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        RoomLeftSlideBean leftSlideBean = new Gson()
                                                .fromJson(data.toString(), RoomLeftSlideBean.class);
                                        if (leftSlideBean != null) {
                                            slideView.setData(leftSlideBean);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 在房间内打开左滑控制台，fromClick 区分点击与滑动
     */
    public static void show(AudioShowActivity a, boolean fromClick) {
        showInternal(a, false, fromClick);
    }

    private static void showInternal(AudioShowActivity a, boolean fromHomePage, boolean fromClick) {
        // Visitors never get the console, and a call inside the fast-double-click window is
        // ignored, so no dialog is built or reported.
        if (LoginPrefs.isVisitorLogin() || Utils.isFastDoubleClick()) {
            return;
        }
        new LeftSlideGuideDialog(a, fromHomePage, fromClick);
        // 数据上报
        if (fromHomePage) {
            LeftSlideReport.reportGuidanceView();
        } else {
            LeftSlideReport.reportLeftSlidePageView(fromClick ? "ClickEvent" : "ActiveSlideEvent");
        }
    }

    public static void showIfNeeded(AudioShowActivity a) {
        // The guide opens only for an entry from the home page before it has ever been seen;
        // otherwise, if the message-slide guide has been shown but the dark/light guide has not,
        // the room is asked to show that one next.
        if (HomeActivity.fromHomeEnter && !hasSeenGuide) {
            showInternal(a, true, false);
        } else if (!AppPreferences.isDarkLightGuideShown() && AppPreferences.isMsgGuideSlideShown()) {
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_DARK_LIGHT_MODE));
        }
    }
}
