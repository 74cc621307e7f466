/*
 * Renders one of the five chest slots in the newbie chest dialog from a BeanItem, where status 0
 * is counting down or waiting, 1 is ready to open and 2 is opened. The owning RoomNewbieDialogView
 * sets the model, parent and index before data arrives. setData picks the layout for the status,
 * and updateCountdown moves the progress bar on each timer tick. Opening goes through
 * BeanListLoader.updateBeanState, and a chest marked as just opened plays RoomNewbieOpenChestView
 * once before switching to the reward display. Index 4, the last chest, gets its own icon,
 * background and description text.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.RoomNewbieDialogChestItemBinding;
import com.alsania.domain.BeanItem;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.ColorUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.RoomCommand;
import app.live.room.model.BeanListLoader;
import app.report.room.NewUserBoxReport;

import org.greenrobot.eventbus.EventBus;

public class RoomNewbieDialogChestItem extends RelativeLayout {

    private final RoomNewbieDialogChestItemBinding binding;
    private ImageLoader imageLoader;
    private BeanItem chestData;
    private AudioShowActivity activity;
    private BeanListLoader model;
    private int index;
    private RoomNewbieDialogView parentView;
    /**
     * One icon per slot, indexed by setIndex, so only indexes 0 to 4 are valid.
     */
    private int[] chestIcons = new int[]{
            R.drawable.room_newbie_chest_dialog_chest_icon_first
            ,R.drawable.room_newbie_chest_dialog_chest_icon_second
            ,R.drawable.room_newbie_chest_dialog_chest_icon_third
            ,R.drawable.room_newbie_chest_dialog_chest_icon_fourth
            ,R.drawable.room_newbie_chest_dialog_chest_icon_fifth
    };

    public RoomNewbieDialogChestItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requires an AudioShowActivity context; the cast throws otherwise.
        activity = (AudioShowActivity) context;
        imageLoader = ImageLoader.getInstance(activity);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_newbie_dialog_chest_item, this, true);
        binding.layoutChest.setOnClickListener(v -> {
            if (model == null) {
                return;
            }
            if (chestData == null) {
                return;
            }
            // For status 0, a tap only warns when this chest's order comes after the current
            // chest's order. Status 1 opens the chest, and opened or unknown statuses do nothing.
            switch (chestData.getStatus()) {
                case 0:
                    if (model.getCurrentBean()!= null && chestData.getOrder() > model.getCurrentBean().getOrder()) {
                        Utils.showToast("去看看其他小姐姐才能开宝箱哦");
                    }
                    break;
                case 1:
                    openChest();
                    break;
            }

        });
        // 设置进度条颜色
        binding.viewProgressBg.setBackground(DrawableUtils.createColorDrawable("#BFBFBF", binding.viewProgressBg.getLayoutParams().height / 2));
        // A corner radius of half the layout height gives both bars rounded ends. The height is
        // read from the inflated layout params, so it is available before measurement.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ColorUtils.parseColor("#B47DFF"), ColorUtils.parseColor("#FF3FCE")});
        gradientDrawable.setCornerRadius(binding.viewProgressBg.getLayoutParams().height / 2);
        binding.viewProgress.setBackground(gradientDrawable);
    }

    /**
     * Shows the reward icon, count and name with unit, and hides the chest and progress. It then
     * asks the parent to show any hint tied to this index, so parentView must be set before a
     * chest reaches this state.
     */
    private void showOpenedChest() {
        binding.ivReward.setVisibility(VISIBLE);
        imageLoader.displayImage(chestData.getRewardIcon(), binding.ivReward);
        binding.tvRewardCount.setVisibility(VISIBLE);
        binding.viewRewardMark.setVisibility(VISIBLE);
        binding.tvRewardCount.setText("" + chestData.getRewardCount());
        binding.tvDesc.setTextColor(Color.parseColor(index==4?"#bd86e3":"#bbbcbe"));
        binding.tvDesc.setText(chestData.getRewardName() + chestData.getRewardUnit());
        binding.ivChest.setVisibility(GONE);
        binding.viewProgressBg.setVisibility(GONE);
        binding.viewProgress.setVisibility(GONE);
        binding.tvCountdown.setText("");
        parentView.showStateHint(index);
    }

    /**
     * 显示可领取的宝箱图标
     */
    private void showLockedChest() {
        binding.ivReward.setVisibility(GONE);
        binding.tvRewardCount.setVisibility(GONE);
        binding.viewRewardMark.setVisibility(GONE);
        binding.tvDesc.setTextColor(Color.parseColor("#333333"));
        binding.tvDesc.setText("可领取");
        binding.ivChest.setVisibility(VISIBLE);
        binding.viewProgressBg.setVisibility(GONE);
        binding.viewProgress.setVisibility(GONE);
        binding.tvCountdown.setText("");

    }

    /**
     * The fill grows as the 90-second wait runs down: width = measured background width * (90 -
     * second) / 90, never below the bar height. For example, with a 270 px background, 12 px
     * height and second 30, 270*60/90 = 180 px. At second 90, or before layout when the measured
     * width is 0, it is 12 px.
     */
    private void updateProgressBar(int second) {
        ViewGroup.LayoutParams layoutParams = binding.viewProgress.getLayoutParams();
        layoutParams.width = Math.max(binding.viewProgressBg.getMeasuredWidth() * (90 - second) / 90, binding.viewProgressBg.getLayoutParams().height);
        binding.viewProgress.setLayoutParams(layoutParams);
    }

    private CharSequence getLastChestDesc() {
        String source = "再看90S，最高<font color='#A329F8'>100000</font>乐币";
        return Html.fromHtml(source);
    }

    /**
     * Reports the open and asks the model to set this chest to status 2. The views here change
     * only when setData later delivers the new state.
     */
    public void openChest() {
        NewUserBoxReport.reportNewUserBoxGet(chestData, activity.getRoomId());
        model.updateBeanState(chestData.getRoomId(), chestData.getChestId(), 2);
    }

    /**
     * Ticks are ignored unless they target this chest's id while it is still in status 0. Negative
     * counts are also dropped, so the label never shows a minus value.
     */
    public void updateCountdown(int chestId, int countdown) {
        if (this.chestData == null || this.chestData.getChestId() != chestId || this.chestData.getStatus() != 0) {
            return;
        }
        if (countdown < 0) {
            return;
        }
        binding.tvCountdown.setText(countdown + "s");
        updateProgressBar(countdown);
    }

    public void setData(BeanItem chestData) {
        if (chestData != null) {
            // Captured before chestData is replaced. It is true only if the previous data was
            // already flagged as just opened, meaning an earlier call already started the open
            // animation.
            boolean openAnimationShown = this.chestData != null && this.chestData.isJustOpened();
            this.chestData = chestData;
            switch (chestData.getStatus()) {
                case 0:
                    binding.ivReward.setVisibility(GONE);
                    binding.tvRewardCount.setVisibility(GONE);
                    binding.viewRewardMark.setVisibility(GONE);
                    binding.ivChest.setVisibility(VISIBLE);
                    // Remaining seconds above zero means the wait is running. Zero or less shows
                    // no timer, and the last chest shows its promo text instead of the change-room
                    // hint.
                    if (chestData.getRemainSeconds() > 0) {
                        binding.viewProgressBg.setVisibility(VISIBLE);
                        binding.viewProgress.setVisibility(VISIBLE);
                        binding.tvDesc.setText("");
                        binding.tvCountdown.setText(chestData.getRemainSeconds() + "s");
                        updateProgressBar(chestData.getRemainSeconds());
                    } else {
                        binding.viewProgressBg.setVisibility(GONE);
                        binding.viewProgress.setVisibility(GONE);
                        binding.tvCountdown.setText("");
                        if (index == 4) {
                            binding.tvDesc.setTextColor(Color.parseColor("#333333"));
                            binding.tvDesc.setText(getLastChestDesc());
                        } else {
                            binding.tvDesc.setTextColor(Color.parseColor("#bbbcbe"));
                            binding.tvDesc.setText("换房间领取");
                        }
                    }
                    break;
                case 1:
                    showLockedChest();
                    break;
                case 2:
                    // A just-opened chest keeps its closed icon while the animation plays. On
                    // dismiss the flag is cleared and the reward is shown, and reward type 1 also
                    // posts SHOW_GIFT_TIP with the reward data.
                    if (chestData.isJustOpened()) {
                        showLockedChest();
                        // 尚未弹出过开箱动画时才弹出
                        if (!openAnimationShown) {
                            RoomNewbieOpenChestView.show(activity, this.chestData, new RoomNewbieOpenChestView.ChestDismissListener() {
                                @Override
                                public void onDismiss() {
                                    RoomNewbieDialogChestItem.this.chestData.setJustOpened(false);
                                    showOpenedChest();

                                    if (RoomNewbieDialogChestItem.this.chestData.getRewardType() == 1) {
                                        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_GIFT_TIP, RoomNewbieDialogChestItem.this.chestData.getRewardData()));
                                    }

                                }
                            });
                        }
                    }else {
                        showOpenedChest();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Call this before setData, because the status layouts read index to choose the last-chest
     * text and colors.
     */
    public void setIndex(int index) {
        this.index = index;
        binding.ivChest.setImageResource(chestIcons[index]);
        binding.layoutChest.setBackgroundResource(this.index==4? R.drawable.room_bg_newbie_chest_last: R.drawable.room_bg_newbie_chest_others);
    }

    public void setModel(BeanListLoader model) {
        this.model = model;
    }

    public void setParentView(RoomNewbieDialogView parentView) {
        this.parentView = parentView;
    }
}
