/*
 * Builds the games section of the left slide panel from the activity's box items. It keeps only
 * enabled items of category 4 whose game code appears in the section's code list, and lays them
 * out four per row as RoomLeftSlideGameItemView tiles. A tap on a tile either routes a Refer URL
 * or, for Interaction games, starts a download, resumes or starts the game, or shows a busy
 * dialog; handleDownloadClick decides whether the owner's listener is called to close the panel.
 * While attached, the view listens on EventBus for progress and completion events and rebinds the
 * matching tile. That requires grid child i to stay the tile for gameItems index i.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.RoomLeftSlideGameBinding;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.leftSlide.RoomLeftSlideGame;
import com.alsania.show.utils.resourcecache.GameResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.CollectionUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import app.event.ArgsHolder;
import app.event.ArgsWrapper;
import app.event.RoomCommand;
import app.report.room.LeftSlideReport;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomLeftSlideGameView extends ConstraintLayout {

    private RoomLeftSlideGameBinding binding;
    /**
     * Holds the same bean objects as activity.boxItems, so state changes made here are also seen
     * through the activity's list.
     */
    private ArrayList<BoxItemBean> gameItems = new ArrayList<>();
    private AudioShowActivity activity;
    private OnClickListener clickListener;
    private static final int verticalMargin = DensityUtils.dp(15.0F);
    private static final int horizontalMargin = DensityUtils.dp(15.0F);


    public RoomLeftSlideGameView(AudioShowActivity context, RoomLeftSlideGame game, OnClickListener clickListener) {
        super(context);
        this.activity = context;
        this.clickListener = clickListener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_game, this, true);
        filterGames(game.getGameCodeList());
        if (CollectionUtils.isEmpty(gameItems)) {
            setVisibility(View.GONE);
        } else {
            populate(game);
            // Added only when there are tiles; registration is tied to window attachment, so
            // events reach the view only between attach and detach.
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    EventBus.getDefault().register(RoomLeftSlideGameView.this);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    EventBus.getDefault().unregister(RoomLeftSlideGameView.this);
                }
            });
        }
    }

    // Places the item in a grid of four columns
    private void arrangeItem(ConstraintLayout container, RoomLeftSlideGameItemView view, int index) {
        // Same grid rule as the other sections with four columns: index 5 has 5 % 4 = 1, so it
        // sits 15 dp right of child 4 and shares its top, while index 4 starts row two under child
        // 0.
        int id = view.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        boolean first = index % 4 == 0;
        if (first) {
            constraintSet.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (index == 0) {
                constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                int topView = container.getChildAt(index - 4).getId();
                constraintSet.connect(id, ConstraintSet.TOP, topView, ConstraintSet.BOTTOM, verticalMargin);

            }
        } else {
            int prevOne = container.getChildAt(index - 1).getId();
            constraintSet.connect(id, ConstraintSet.LEFT, prevOne, ConstraintSet.RIGHT, horizontalMargin);
            constraintSet.connect(id, ConstraintSet.TOP, prevOne, ConstraintSet.TOP);
        }
        constraintSet.applyTo(container);
    }

    private void filterGames(List<Integer> list) {
        // Cleared first so a repeated call does not keep items from an earlier list.
        gameItems.clear();
        ArrayList<BoxItemBean> collection = activity.boxItems;
        if (CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(collection)) {
            return;
        }
        for (int i = 0; i < collection.size(); i++) {
            boolean enabled = collection.get(i).enabled;
            BoxItemBean bean = collection.get(i);
            // Sets displayState on every box item scanned, including those not kept.
            bean.displayState = 1;
            // Kept items follow the order of activity.boxItems, not the order of the code list.
            if (enabled && bean.category == 4 && list.contains(bean.gameCode)) {
                gameItems.add(bean);
            }
        }
        // Called before populate, so tiles are first bound after this call has run on the same
        // beans.
        GameResourceManager.getInstance().markDownloadStates(gameItems);
    }

    private void populate(RoomLeftSlideGame game) {
        binding.titleView.setText(game.getTypeDesc());
        ConstraintLayout content = binding.gameContainer;
        // Clearing keeps child indices equal to gameItems indices, which arrangeItem and both
        // event handlers rely on.
        content.removeAllViews();
        for (int i = 0; i < gameItems.size(); i++) {
            RoomLeftSlideGameItemView view = new RoomLeftSlideGameItemView(activity, itemClickListener);
            content.addView(view);
            arrangeItem(content, view, i);
            view.bind(gameItems.get(i));
        }
    }

    // Returns whether the panel should be dismissed
    private boolean handleDownloadClick(BoxItemBean bean) {
        // State 0 switches to 1, rebinds the tile to show the overlay, starts the download and
        // keeps the panel open. State 1 ignores the tap. State 2 starts or resumes the game or
        // shows the busy dialog, then closes the panel. Any other state also returns true.
        switch (bean.downloadState) {
            case 0:
                // While activity.isTouchHandling is set, a new download is refused with a dialog
                // and the panel stays open.
                if (activity.isTouchHandling) {
                    Utils.showConfirmDialog(activity, Utils.getString(R.string.prompt), "您还有游戏未结束！", null,
                            0, Utils.getString(R.string.positive), R.color.custom_dialog_positive_btn,
                            null, true);
                    return false;
                }
                bean.downloadState = 1;
                // The tile is found by the bean's position in gameItems, relying on that index
                // matching the container child.
                RoomLeftSlideGameItemView itemView = (RoomLeftSlideGameItemView) binding.gameContainer.getChildAt(gameItems.indexOf(bean));
                itemView.bind(bean);
                GameResourceManager.getInstance().startBoxDownload(bean, activity.getRoomId());
                return false;
            case 1:
                return false;
            case 2:
                if (activity.isTouchHandling) {
                    // Only the game that is already running is resumed; a different ready game
                    // gets the busy dialog, and the panel closes after either.
                    if (activity.currentGameId == bean.gameCode) {
                        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showConfirmDialog(activity, Utils.getString(R.string.prompt), "您还有游戏未结束！", null,
                                0, Utils.getString(R.string.positive), R.color.custom_dialog_positive_btn,
                                null, true);
                    }
                } else {
                    activity.startGame(bean.gameCode);
                }
                break;
        }
        return true;
    }

    /**
     * Matches by the decimal string of each gameCode, so an event code "12" finds the item with
     * gameCode 12; returns -1 when nothing matches.
     */
    private int indexOfGame(String gameCode) {
        if (gameItems == null) {
            return -1;
        }
        for (int i = 0; i < gameItems.size(); i++) {
            if (("" + gameItems.get(i).gameCode).equals(gameCode)) {
                return i;
            }
        }
        return -1;
    }

    public void onItemClick(BoxItemBean bean) {
        if (!Utils.isFastClick()) {
            boolean dismiss = true;
            // Taps flagged by Utils.isFastClick are dropped entirely. Refer items and items of any
            // other type always close the panel; only Interaction items can keep it open.
            if (bean.type.equals("Interaction")) {
                if (bean.gameCode == 58) {
                    LoginPrefs.getInstance().setChestDot(false);
                }
                // Falls back to an empty label when there is no appearance, so the report always
                // gets a string.
                String text = bean.appearances != null && bean.appearances.size() > 0 ? bean.appearances.get(0).text : "";
                LeftSlideReport.reportGameModuleClick(activity.getRoomId(), bean.gameCode, text);
                dismiss = handleDownloadClick(bean);
            } else if (bean.type.equals("Refer")) {
                // A routing failure is printed and swallowed, and the panel still closes.
                try {
                    Intent intent = IntentRouter.createIntent(bean.url, activity);
                    if (intent != null) {
                        IntentRouter.dispatchIntent(activity, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dismiss) {
                clickListener.onClick(this);
            }
        }
    }

    private OnClickListener itemClickListener = v -> {
        // The tile's bind stored its bean as the tag, so the cast holds for tiles created by
        // populate.
        Object tag = v.getTag();
        BoxItemBean bean = (BoxItemBean)tag;
        onItemClick(bean);
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ArgsHolder holder) {
        // Expects args[0] to be the game code as a String and args[1] the progress as an Integer;
        // events for games not in this section are ignored.
        int index = indexOfGame((String) holder.args[0]);
        if (index < 0) {
            return;
        }
        BoxItemBean bean = gameItems.get(index);
        if (bean != null) {
            int progress = (int)holder.args[1];
            // Every progress event forces state 1, so the tile shows the overlay and downloading
            // label even if it was bound in another state.
            bean.downloadState = 1;
            bean.progress = progress;
            RoomLeftSlideGameItemView itemView = (RoomLeftSlideGameItemView) binding.gameContainer.getChildAt(index);
            itemView.bind(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ArgsWrapper event) {
        // The casts below require args[0] to be the game code String, args[2] a Boolean and
        // args[3] an Integer room id.
        Object[] args = event.args;
        int index = indexOfGame((String) args[0]);
        if (index >= 0) {
            BoxItemBean bean = gameItems.get(index);
            if (bean != null) {
                // If args[2] is true, the game is marked ready (2). If false, it is reset to 0, so
                // a tap starts a new download.
                bean.downloadState = ((boolean) args[2]) ? 2 : 0;
                RoomLeftSlideGameItemView itemView = (RoomLeftSlideGameItemView) binding.gameContainer.getChildAt(index);
                itemView.bind(bean);
            }
        }
        // Runs outside the index check, so the panel closes when args[3] equals the room id even if
        // the game is not listed here.
        if ((boolean) args[2]) {
            int roomId = (int) args[3];
            if (roomId == activity.getRoomId()) {
                clickListener.onClick(this);
            }
        }
    }


}
