/*
 * Builds and shows one reusable audience dialog for an audio room, refilling its tab titles and
 * reporting every open. The helper registers with EventBus when constructed. A DISMISS_DIALOG
 * action closes the dialog, and the first event after the activity is destroyed unregisters the
 * helper instead.
 */
package com.alsania.show.utils;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import app.event.ActionEvent;
import app.report.room.VipListReport;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudienceDialogHelper {

    private ArrayList<CustomTabEntity> tabs=new ArrayList<>();

    private AudioShowActivity activity;

    /**
     * Created on the first showDialog call and reused after that, so later calls only update its
     * flag and tabs.
     */
    private MyAudienceDialog dialog;

    public AudienceDialogHelper(AudioShowActivity activity) {
        this.activity=activity;
        EventBus.getDefault().register(this);
    }

    public interface SeatCallback{
        void onResult(int audienceCount,int guardCount,int adminCount,int petCount);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    public void showDialog(int tabIndex,boolean isSelf) {

        if(dialog == null)
            dialog = new MyAudienceDialog(activity.getRoomId(),tabs);
        // For the anchor, enabled keeps its earlier value. For others it is true only with a
        // privilege or when startTime exceeds the configured spend threshold.
        if (!activity.isAnchor) {
            if (activity.userInfo.hasPrivilege() || activity.startTime > ResourceConfig.getRoomRankShowSpendMoney()) {
                dialog.enabled = true;
            } else {
                dialog.enabled = false;
            }
        }
        tabs.clear();
        tabs.add(new TabEntry("观众",0));
        // Count -1 hides the number in this tab's title. Non-anchors lose this tab when the VIP
        // seat is hidden, which shifts the tabs after it down by one.
        if(activity.isAnchor ||  !Utils.isVipSeatHidden())
            tabs.add(new TabEntry("贵宾席",-1));

        tabs.add(new TabEntry("守护",0));

        tabs.add(new TabEntry("场控",0));
        tabs.add(new TabEntry("宠物",0));
        // Skipping show on a visible dialog avoids showing the fragment twice, while the reports
        // below still fire on every call.
        if(!dialog.isVisible()) {
            dialog.setTabParams(tabIndex,activity.getRoomId(),isSelf);
            dialog.show(activity.getSupportFragmentManager(), "vip");
        }
        VipListReport.reportAudienceClick(AppPreferences.getLoginInfo(activity).getUserId(),activity.getRoomId(),tabIndex);
        VipListReport.reportTabsVipListClick(AppPreferences.getLoginInfo(activity).getUserId(),activity.getRoomId(),tabIndex,tabIndex);
    }

    public class TabEntry implements CustomTabEntity{

        public TabEntry(String title,int count){
            this.title=title;
            this.count = count;
        }

        public int count;
        public String title;
        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        /**
         * 数量不小于0时在标题后显示数量
         */
        @Override
        public String getTabTitle() {
            // Example: count 3 gives the title followed by (3), while -1 returns the title alone.
            if(this.count>=0){
                return title+"("+count+")";
            }
            return title;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterManagerEvent(ActionEvent actionEvent) {
        // Nothing else in this class unregisters the helper, so this is where it leaves the bus
        // once its activity is gone.
        if (activity.isDestroyed()) {
            EventBus.getDefault().unregister(this);
            return;
        }
        switch (actionEvent.getAction()) {
            case DISMISS_DIALOG:
                dismissDialog();
                break;
            default:
                break;
        }
    }

}
