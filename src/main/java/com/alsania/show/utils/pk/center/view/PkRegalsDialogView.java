/*
 * Fills the PK contribution-ranking dialog: a titled pull-to-refresh list whose rows come from
 * PkRegalsModel through PkRegalsAdapter. The constructor inflates the layout, builds the list,
 * starts the first refresh and then records a View analytics event. The model reports back through
 * the inner DataChangeListener. That listener swaps between the empty header card and the loading
 * footer, redraws the adapter, sets the footer state and stops the refresh spinner. Pulling down
 * calls refresh on the same model, and scrolling calls loadMore on it.
 */
package com.alsania.show.utils.pk.center.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.RefreshListBinding;
import com.alsania.show.utils.ListScrollListener;
import com.alsania.show.utils.pk.regals.PkRegalsAdapter;
import com.alsania.show.utils.pk.countdown.PkRegalsCallback;
import com.alsania.show.utils.pk.countdown.PkRegalsModel;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

/**
 * PK本场贡献榜弹窗内容
 */
@SuppressLint("ViewConstructor")
public class PkRegalsDialogView extends ConstraintLayout {
    private boolean isSelf;
    private BaseActivity context;
    private RefreshListBinding binding;
    private LoadMoreFooter2 loadingFooter;
    private PkRegalsModel dataSource;
    private PopupDialog sendGiftDialog;
    private PkRegalsAdapter adapter;
    /**
     * Despite its name, this holds whether the list had data at the last check, which is when the
     * footer, not the empty header, is attached.
     */
    private boolean hasHeader;
    private int pkPhase;
    private View footerView;
    private PkRegalsDialogEmptyHeader emptyHeader;

    /**
     * isSelf and pkPhase must be set before initViews, because initList reads them.
     * sendGiftDialog is assigned later, but only the click listener reads it.
     */
    public PkRegalsDialogView(BaseActivity context, PopupDialog sendGiftDialog,
                              int pkId, int pkType, int roomId, int currentRoomId,
                              boolean isSelf, int contributionCount, int pkPhase) {
        super(context);
        this.context = context;
        this.isSelf = isSelf;
        this.pkPhase = pkPhase;

        initViews(pkId, pkType, roomId, contributionCount);

        this.sendGiftDialog = sendGiftDialog;
        trackViewEvent(pkId, pkType, roomId, currentRoomId);
    }

    /**
     * Records one View event for element OnekeySendgift with the room id, PK id and PK type.
     */
    private void trackViewEvent(int pkId, int pkType, int roomId, int currentRoomId) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("Room");
        builder.setModule("PK");
        builder.setElement("OnekeySendgift");
        builder.setAction(EventAction.View);
        builder.putParam("roomId", roomId);
        builder.putParam("Pkid", pkId);
        builder.putParam("Pktype", pkType);
        tracker.track(builder.build());
    }

    private void initList(int pkId, int pkType, int roomId, int contributionCount) {
        // pkPhase is passed on to the header, so a pkPhase of 2 hides its send-gift
        // button.
        emptyHeader = new PkRegalsDialogEmptyHeader(context, isSelf, pkId, pkType, roomId, pkPhase);
        // The header itself posts the gift-dialog command; this listener only closes the
        // surrounding send-gift dialog when it is open.
        emptyHeader.setOnSendGiftBtnClickListener(view -> {
            if (sendGiftDialog != null && sendGiftDialog.isShowing()) {
                sendGiftDialog.dismiss();
            }
        });
        loadingFooter = new LoadMoreFooter2(context);
        footerView = loadingFooter.getView();
        // The model's callbacks use adapter and loadingFooter. Both are assigned in this method,
        // and initViews calls refresh only after this method returns.
        dataSource = new PkRegalsModel(context, new DataChangeListener(), pkId, roomId);
        adapter = new PkRegalsAdapter(context, dataSource.getContributions());
        binding.listView.setAdapter(adapter);
        // Example: a count of 5 marks data as present and attaches the footer; a count of 0 shows
        // the empty card with no footer.
        hasHeader = contributionCount > 0;
        if (contributionCount == 0) {
            // 页面没有贡献榜数据 直接展示空白卡片
            binding.listView.addHeaderView(emptyHeader);
        } else {
            binding.listView.addFooterView(footerView);
        }
    }

    private void initViews(int pkId, int pkType, int roomId, int contributionCount) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regals_dialog_layout,
                this, true);
        binding.titleText.setBackground(DrawableUtils.createRoundedDrawable(Color.WHITE, DensityUtils.dpToPx(10)));
        binding.titleText.setText(isSelf ? "我方本场贡献榜" : "对方本场贡献榜");
        initList(pkId, pkType, roomId, contributionCount);

        // 下拉刷新贡献榜
        binding.refreshView.setOnHeaderRefreshListener((com.alsania.view.PullToRefreshAnchorView view) -> {
            // Pull-down reloads from the first page through the model.
            dataSource.refresh();
        });
        // 翻页
        binding.listView.setOnScrollListener(new ListScrollListener(() -> {
            // Paging is driven by the scroll listener, which asks the model for the next page.
            dataSource.loadMore();
        }));
        // First load, issued once the list, adapter and listeners are all in place.
        dataSource.refresh();
    }

    private void refreshHeaderFooter() {
        boolean hasData = !dataSource.getContributions().isEmpty();
        // Acts only when emptiness changes, so the header or footer is never added twice. Example:
        // starting with 3 entries (true), a refresh that returns none flips it to false, adds the
        // empty header and removes the footer; a second empty result returns here.
        if (hasHeader != hasData) {
            hasHeader = hasData;
        } else {
            return;
        }
        if (dataSource.getContributions().isEmpty()) {
            binding.listView.addHeaderView(emptyHeader);
            binding.listView.removeFooterView(footerView);
        } else {
            binding.listView.removeHeaderView(emptyHeader);
            binding.listView.addFooterView(footerView);
        }
    }

    private class DataChangeListener implements PkRegalsCallback {
        @Override
        public void onDataChanged() {
            // The header and footer are fixed before the adapter is told to redraw.
            refreshHeaderFooter();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void setFooterState(int state) {
            // Forwards the model's paging state to the footer view.
            loadingFooter.setState(state);
        }

        @Override
        public void hideLoading() {
            // Ends the pull-to-refresh indicator after a load.
            binding.refreshView.finishRefresh();
        }
    }
}
