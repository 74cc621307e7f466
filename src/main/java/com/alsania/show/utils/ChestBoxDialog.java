/*
 * Shows a paged grid of game entries as a dialog view and reacts to clicks and download events for
 * them. createView inflates one of two layouts, and bindViews fills boxItems from the activity's
 * list, builds one indicator dot per page and hands the same list to a BoxPagerAdapter whose click
 * listener routes by item type. Clicks on game items start a download, launch a game or resume
 * one. The two EventBus subscribers are registered only while the view is attached; they update
 * download progress and final state on the matching item and refresh its cell through
 * notifyPageItem.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.resourcecache.GameResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.ArgsHolder;
import app.event.ArgsWrapper;
import app.event.DialogRequest;
import app.event.RoomCommand;
import app.ui.adapter.BoxPagerAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChestBoxDialog {
    private Context context;
    /**
     * Filtered game items shown in the pager. The click handler finds items by their index in this
     * list, and both event subscribers find them the same way through indexOfGame.
     */
    private ArrayList<BoxItemBean> boxItems = new ArrayList<>();
    private AudioShowActivity activity;
    private BoxPagerAdapter chestAdapter;
    /**
     * Last selected page. It is kept across createView calls on the same instance, so the pager
     * reopens where the user left it.
     */
    private int currentPage;
    private RadioGroup.LayoutParams dotLayoutParams;
    private RadioGroup radioGroup;
    private int pageCount;
    private TextView titleView;
    private View dialogView;
    private ViewPager viewPager;
    
    public ChestBoxDialog(AudioShowActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }
    
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        
        @Override
        public void onPageScrollStateChanged(int state) {
        
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        
        }
        
        @Override
        public void onPageSelected(int position) {
            // The dot index is the page modulo pageCount, so with 3 pages, page 2 checks the third
            // dot. Checking one button in a RadioGroup unchecks the others.
            ChestBoxDialog.this.currentPage = position;
            // 获取当前被选中的点
            RadioButton button = (RadioButton) radioGroup
                    .getChildAt(position % pageCount);
            button.setChecked(true);
        }
        
    }
    
    /**
     * Appends to boxItems without clearing, so callers must clear first. Every source item gets
     * displayState 1, including the ones that are not kept. A null or empty source leaves boxItems
     * as it was and skips markDownloadStates.
     */
    private void collectGameBeans() {
        if (activity.boxItems != null && activity.boxItems.size() > 0) {
            for (int i = 0; i < activity.boxItems.size(); i++) {
                boolean enabled = activity.boxItems.get(i).enabled;
                BoxItemBean bean = activity.boxItems.get(i);
                bean.displayState = 1;
                if (enabled) {
                    if (bean.category == 4) {
                        boxItems.add(bean);
                    }
                }
            }
            GameResourceManager.getInstance().markDownloadStates(boxItems);
        }
    }
    
    /**
     * Dots are added only when there is more than one page, so a single page shows no indicator.
     * The first dot starts checked to match page 0.
     */
    private void addPageDots(int count) {
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = new RadioButton(context);
                // An empty BitmapDrawable replaces the radio circle, so only the dot background
                // drawable is drawn.
                radioButton.setButtonDrawable(new BitmapDrawable());
                radioButton.setBackgroundResource(R.drawable.show_chestbox_radio);
                radioButton.setLayoutParams(dotLayoutParams);
                radioGroup.addView(radioButton);
            }
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
    }
    
    private void bindViews(View view) {
        // Without room info the dialog view is returned unbound: no title, pager or adapter is set
        // up.
        if (activity.roomBaseInfo == null) {
            return;
        }
        titleView = view.findViewById(R.id.tv_chestbox_title);
        titleView.setText(R.string.chest_title_tex);
        viewPager = (ViewPager) view.findViewById(R.id.vp_show_gift_scroll);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        dotLayoutParams = new RadioGroup.LayoutParams(
                DensityUtils.dp2px(context, 7.0F),
                DensityUtils.dp2px(context, 7.0F));
        dotLayoutParams.rightMargin = DensityUtils.dp2px(context, 10.0F);
        
        // collectGameBeans only appends, so clearing first keeps repeated createView calls from
        // duplicating items. The dots are likewise removed before they are rebuilt.
        boxItems.clear();
        collectGameBeans();
        
        radioGroup.removeAllViews();
        
        final int GAME_ITEM_SIZE = 8;
        // Ceiling division into pages of eight: 17 items give (17 + 7) / 8 = 3 pages, 8 items give
        // 1, and an empty list gives 0, in which case no dots are added.
        pageCount = (boxItems.size() + GAME_ITEM_SIZE - 1) / GAME_ITEM_SIZE;
        
        addPageDots(pageCount);
        
        viewPager.setOnPageChangeListener(new PageChangeListener());
        setupAdapter();
    }
    
    /**
     * Acts on a game item's download state and returns whether the dialog should close. State 0
     * starts a download, 1 (in progress) ignores the click, 2 (downloaded) opens or resumes a
     * game, and any other value just closes.
     */
    private boolean handleDownloadClick(BoxItemBean bean) {
        boolean dismissDialog = false;
        switch (bean.downloadState) {
            case 0:
                // mark as downloading and refresh the item on its page
                bean.downloadState = 1;
                // The cell is refreshed before the download starts, so it shows the new state at
                // once; progress then arrives through the ArgsHolder subscriber.
                notifyPageItem(boxItems.indexOf(bean));
                GameResourceManager.getInstance().startBoxDownload(bean, activity.getRoomId());
                break;
            case 1:
                break;
            case 2:
                // When isTouchHandling is false the downloaded game is started directly; otherwise
                // the game code decides between resuming and a prompt.
                if (!activity.isTouchHandling) {// 点击游戏进入
                    activity.startGame(bean.gameCode);
                    dismissDialog = true;
                } else {
                    if (activity.currentGameId
                            == bean.gameCode) { // 拉起 游戏
                        EventBus.getDefault()
                                .post(new RoomCommand(
                                        RoomCommand.RoomAction.RESUME_MINIMIZED_GAME));

                        dismissDialog = true;
                    } else { // 提示
                        // A different game is running, so the dialog closes and a one-button
                        // prompt is shown; nothing is started.
                        dismissDialog = true;
                        Utils.showCustomDialog(activity,
                                Utils.getString(R.string.prompt),
                                "您还有游戏未结束！",
                                null, 0,
                                Utils.getString(R.string.positive),
                                R.color.custom_dialog_positive_btn,
                                null,
                                true);
                    }
                }
                break;
            // Unknown states close the dialog without any other action.
            default:
                dismissDialog = true;
                break;
        }
        return dismissDialog;
    }
    
    /**
     * Game codes are compared as text because events carry them as strings, so code 58 matches
     * "58". Returns the first matching index, or -1.
     */
    private int indexOfGame(String gameCode) {
        if (boxItems != null) {
            for (int i = 0; i < boxItems.size(); i++) {
                String code = "" + boxItems.get(i).gameCode;
                if (code.equals(gameCode)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Pages hold eight items, so the list index modulo 8 is the item's position on its page. The
     * pager's child order does not follow page order, so that slot is refreshed on every attached
     * page, which rebinds the same data on the others.
     */
    private void notifyPageItem(int index) {
        int position = index % 8;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof RecyclerView) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
                // An index of -1 gives position -1, and the last page may hold fewer than eight
                // items, so out-of-range slots are skipped rather than notified.
                if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }
    
    /**
     * Builds the pager adapter over boxItems and restores the saved page. Item clicks are handled
     * only in this listener.
     */
    private void setupAdapter() {
        chestAdapter = new BoxPagerAdapter(context, boxItems,
                new TreasureBoxManager.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(BoxItemBean bean) {
                        // Rapid repeat taps are dropped before any tracking or navigation happens.
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        // Closing is the default; only game items can keep the dialog open,
                        // through handleDownloadClick.
                        boolean dismissDialog = true;
                        if ("Interaction".equals(bean.type)) {
                            // Clicking game 58 also clears the stored chest dot flag.
                            if (bean.gameCode == 58) {
                                LoginPrefs.getInstance().setChestDot(Boolean.FALSE);
                            }
                            // The click is tracked only when the item has a non-null first
                            // appearance, because that entry's text is sent as the game name.
                            if (bean.appearances.size() > 0
                                    && bean.appearances.get(0)
                                    != null) {
                                EventTracker eventTracker = EventTracker
                                        .getInstance();
                                EventBuilder builder = EventBuilder.create();
                                builder.setCategory("GameBox");
                                builder.setPage("GamePage");
                                builder.setModule("Game");
                                builder.setAction(EventAction.Click);
                                builder.put("gameCode", bean.gameCode);
                                builder.put("gameName",
                                        bean.appearances
                                                .get(
                                                        0).text);
                                builder.put("roomId", activity.getRoomId());
                                eventTracker.track(builder.build());
                            }
                            dismissDialog = handleDownloadClick(bean);
                            
                        } else if ("H5Page".equals(bean.type)) {
                            try {
                                String url = bean.url;
                                activity.openRoomUrl(Utils.buildWebUrl(context, url));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(
                                    new DialogRequest(
                                            DialogRequest.DialogCommand.DISMISS_DIALOG));
                        } else if ("Refer".equals(bean.type)) {
                            try {
                                String url = bean.url;
                                Intent intent = IntentRouter.createIntent(url, activity);
                                if (intent != null) {
                                    String halfWebView = intent.getStringExtra("halfwebview");
                                    if (url.startsWith("showself://liveshow")) {
                                        int roomid = intent.getIntExtra("roomid", 0);
                                        if (!activity.isAnchor && roomid > 0) {
                                            RoomLauncher.startPushStream(activity, roomid, 0);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(halfWebView)) {
                                            activity.openRoomUrl(Utils.buildWebUrl(context, halfWebView));
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Closing is requested through an event, so the receiver of DialogRequest
                        // performs the dismiss, not this class.
                        if (dismissDialog) {
                            EventBus.getDefault().post(
                                    new DialogRequest(
                                            DialogRequest.DialogCommand.DISMISS_DIALOG));
                        }
                    }
                });
        viewPager.setAdapter(chestAdapter);
        viewPager.setCurrentItem(currentPage);
    }
    
    public View createView() {
        // Mode 0 selects the small layout; any other dialogMode uses the full one.
        if (RoomGiftController.dialogMode == 0) {
            dialogView = View
                    .inflate(context, R.layout.show_chestbox_small_dialog,
                            null);
        } else {
            dialogView = View.inflate(context, R.layout.show_chestbox_dialog,
                    null);
        }
        bindViews(dialogView);
        // Subscribing only while attached means download events that arrive after the view is
        // detached are not applied here, and the instance does not stay registered.
        dialogView.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        EventBus.getDefault().register(ChestBoxDialog.this);
                    }
                    
                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        EventBus.getDefault().unregister(ChestBoxDialog.this);
                    }
                });
        return dialogView;
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ArgsHolder argsHolder) {
        String code = (String) argsHolder.args[0];
        int index = indexOfGame(code);
        if (index >= 0) {
            BoxItemBean bean = boxItems.get(index);
            if (bean != null) {
                // args[0] is the game code as text and args[1] the current progress. Any such
                // event for a listed game forces the downloading state and refreshes that cell.
                int currentSize = (int) argsHolder.args[1];
                bean.downloadState = 1;
                bean.progress = currentSize;
                notifyPageItem(index);
                
            }
        }
        
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ArgsWrapper argsHolder) {
        Object[] args = argsHolder.args;
        // args[2] is the success flag and args[3] a room id. A success for this room closes the
        // dialog even when the game is not in this list.
        if (((Boolean) args[2]) && ((int) args[3]) == activity.getRoomId()) {
            EventBus.getDefault().post(
                    new DialogRequest(DialogRequest.DialogCommand.DISMISS_DIALOG));
        }
        
        String code = (String) argsHolder.args[0];
        int index = indexOfGame(code);
        if (index >= 0) {
            BoxItemBean bean = boxItems.get(index);
            if (bean != null) {
                // Failure returns the item to state 0, so the next click retries the download.
                // Success sets it to 2, so the next click opens the game.
                bean.downloadState =
                        !((boolean) args[2]) ?
                                0 :
                                2;
                notifyPageItem(index);
            }
        }
    }
    
}
