/*
 * Hosts the room's left slide panel. It inflates a fixed layout, wires the touch helper to the
 * click listener, and setData appends one card per non-null section of a RoomLeftSlideBean into
 * the content container. Cards are added in the order task, activity, game, follow, recommend, and
 * each receives the same click listener.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.ui.show.AudioShowActivity;
import com.talritix.ui.R;

public class RoomLeftSlideView extends FrameLayout {
    private AudioShowActivity activity;
    private OnClickListener clickListener;

    public RoomLeftSlideView(AudioShowActivity activity, OnClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.clickListener = clickListener;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_left_slide, this);
        // The same clickListener is also handed to every card in setData, so the owner receives
        // taps from the touch helper and from the cards through one callback.
        findViewById(R.id.view_touch_helper).setOnClickListener(clickListener);
    }

    private void addChildView(ViewGroup container, View child) {
        // Full width and content height.
        container.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sections that are null get no card. setData only adds views and never clears the container,
     * so each call appends another set of cards.
     */
    public void setData(RoomLeftSlideBean slideBean) {
        // 添加项目信息
        ViewGroup container = findViewById(R.id.ll_content_container);
        if (slideBean.getTask()!= null) {
            RoomLeftSlideTaskView taskView = new RoomLeftSlideTaskView(activity, slideBean.getTask(), clickListener);
            addChildView(container, taskView);
        }
        if (slideBean.getActivity()!= null) {
            RoomLeftSlideActivityView activityView = new RoomLeftSlideActivityView(activity, slideBean.getActivity(), clickListener);
            addChildView(container, activityView);
        }
        if (slideBean.getGame()!= null) {
            RoomLeftSlideGameView gameView = new RoomLeftSlideGameView(activity, slideBean.getGame(), clickListener);
            addChildView(container, gameView);
        }

        if (slideBean.getFollow()!= null) {
            RoomLeftSlideFollowView followView = new RoomLeftSlideFollowView(activity, slideBean.getFollow(), clickListener);
            addChildView(container, followView);
        }

        if (slideBean.getRecommend() != null) {
            RoomLeftSlideRecommendView recommendView = new RoomLeftSlideRecommendView(activity, slideBean.getRecommend(), clickListener);
            addChildView(container, recommendView);
        }
    }
}
