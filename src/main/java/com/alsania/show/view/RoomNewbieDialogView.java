/*
 * Hosts the newbie chest dialog: five RoomNewbieDialogChestItem slots driven by one
 * BeanListLoader, plus a rule panel that is toggled with the chest panel. The constructor links
 * every slot to the model and to this view. setData then pushes each BeanItem to its slot and
 * derives state, which decides what the open button does. Timer ticks are fanned out to all slots
 * through updateChestTimers, and each slot keeps only the ticks for its own chest id.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.RoomNewbieDialogLayoutBinding;
import com.alsania.domain.BeanItem;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.live.room.model.BeanListLoader;
import app.report.room.NewUserBoxReport;

import java.util.ArrayList;

public class RoomNewbieDialogView extends ConstraintLayout {

    private RoomNewbieDialogLayoutBinding binding;
    private AudioShowActivity activity;
    private RoomNewbieDialogChestItem[] chestItems;
    private BeanListLoader model;
    /**
     * Meaning of the values: 0 is waiting, 1 is an opened chest belonging to this room, 2 is a
     * chest ready at chestIndex, and 3 is all opened. Set only by setData.
     */
    private int state;
    private int chestIndex;

    public RoomNewbieDialogView(AudioShowActivity activity, BeanListLoader model) {
        super(activity);
        this.activity = activity;
        this.model = model;

        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_newbie_dialog_layout, this, true);
        chestItems = new RoomNewbieDialogChestItem[]{
                binding.chestFirst, binding.chestSecond, binding.chestThird, binding.chestFourth, binding.chestFifth
        };
        // Slots need their model, parent and index before setData runs, because a slot's setData
        // reads index and may call back into this view.
        bindChestItems();
        setData(model.getBeanList());
        binding.btnTip.setOnClickListener(view -> showTipPanel());
        binding.btnBack.setOnClickListener(view -> showChestPanel());
        binding.btnOpen.setOnClickListener(view -> {
            String content = null;
            switch (state) {
                case 0:
                    content = "满90s方可领取，请您耐心等待哦";
                    break;
                case 1:
                    content = "去看看其他小姐姐才能开宝箱哦";
                    break;
                case 2:
                    // Opening is delegated to the ready slot recorded by setData; every other
                    // state only shows a toast.
                    chestItems[chestIndex].openChest();
                    return;
                case 3:
                    content = "今日已领完，明天还有更多豪礼！";
                    break;
                default:
                    return;
            }

            Utils.showToast(content);
        });
    }

    private void showChestPanel() {
        binding.layoutTip.setVisibility(View.GONE);
        binding.layoutChest.setVisibility(View.VISIBLE);
        NewUserBoxReport.reportNewUserBoxView(model.getCurrentBean(), activity.getRoomId());
    }

    private void bindChestItems() {

        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].setModel(model);
            chestItems[i].setParentView(this);
            chestItems[i].setIndex(i);
        }
    }

    private void showTipPanel() {
        binding.layoutTip.setVisibility(View.VISIBLE);
        binding.layoutChest.setVisibility(View.GONE);
        NewUserBoxReport.reportNewUserBoxRule(model.getCurrentBean(), activity.getRoomId());
    }

    /**
     * Only slots 0 and 2 have hints, and other indexes change nothing. Hints are shown here but
     * never hidden.
     */
    public void showStateHint(int currentBoxIndex) {
        switch (currentBoxIndex) {
            default:
                break;
            case 0:
                binding.hintFirst.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.hintThird.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void updateChestTimers(int id, int countdown) {
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].updateCountdown(id, countdown);
        }
    }

    /**
     * State is chosen by priority. The first chest with status 1 wins, setting state 2 and the
     * highlighted button. Otherwise, all five opened gives 3, an opened chest with this room's id
     * gives 1, and anything else gives 0. For example, statuses 2,2,0,0,0 where chest 1 has this
     * room's id give state 1.
     */
    public void setData(ArrayList<BeanItem> chestDatas) {
        if (chestDatas == null) {
            return;
        }
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].setData(chestDatas.size() > i ? chestDatas.get(i) : null);
        }
        // 全部宝箱是否都已开启
        boolean allOpened = true;
        // 是否有目标主播的宝箱
        boolean hasOwnerChest = false;
        for (int i = 0;i < chestItems.length; i++) {
            BeanItem chestData = chestDatas.get(i);
            if (chestData.getStatus() != 2) {
                allOpened = false;
                break;
            }
        }
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].setData(chestDatas.size() > i ? chestDatas.get(i) : null);
            if (chestDatas.size() <= i) {
                continue;
            }
            if (chestDatas.get(i).getStatus() == 1) {
                state = 2;
                chestIndex = i;
                binding.btnOpen.setBackgroundResource(R.drawable.room_bg_newbie_chest_open_chest);
                return;
            }
            if (chestDatas.get(i).getStatus() == 2 && chestDatas.get(i).getRoomId() == activity.getRoomId()) {
                hasOwnerChest = true;
            }
        }
        if (allOpened) {
            state = 3;
        } else if (hasOwnerChest) {
            state = 1;
        } else {
            state = 0;
        }
        binding.btnOpen.setBackgroundResource(R.drawable.room_bg_newbie_chest_open);
    }
}
