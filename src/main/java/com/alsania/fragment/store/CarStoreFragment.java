/*
 * Vehicle store screen. The fragment arguments supply bought vehicle ids, wealth level, balance
 * and user name. A VehicleCategories model gives the category names used as tab titles and each
 * category's vehicles, which the adapter shows. Choosing a tab swaps the adapter's list. A buy tap
 * goes through VehicleItemClickListener, the buy dialog, BuyConfirmCallback, PurchaseCallback and,
 * when coins run short, RechargeCallback. These reach back into this fragment through the
 * package-private fields canBuy, storeModel, tabLayout and vehicleAdapter. The fragment registers
 * with EventBus in createView and unregisters in onDestroy, and a "moneychange" Option updates the
 * balance text.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.room.Option;
import com.alsania.fragment.BaseFragment;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.tab.TextTabLayout;
import com.talritix.ui.R;

import app.store.VehicleAdapter;
import app.store.category.VehicleCategories;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarStoreFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private PullToRefreshView refreshView;
    TextTabLayout tabLayout;
    VehicleAdapter vehicleAdapter;
    /**
     * False while a purchase request is in flight. Set by BuyConfirmCallback and reset by
     * PurchaseCallback.
     */
    boolean canBuy = true;
    VehicleCategories storeModel;

    private void initData() {
        storeModel = new VehicleCategories();
        storeModel.setBoughtVehicleIds(getArguments().getIntegerArrayList("Vehicles"));

        vehicleAdapter = new VehicleAdapter(getContext());
        listView.setAdapter(vehicleAdapter);

        // Categories are loaded before the tab titles and vehicle lists are read below.
        storeModel.loadCategories(getArguments().getInt("wealthLevel"));
        ((TextView) findView(R.id.tv_left_money)).setText(storeModel.buildMoneyText(getArguments().getLong("Money")));
        ((TextView) findView(R.id.tv_user_name)).setText(
                getArguments().getString("userName"));

        TextTabLayout.TabConfig config = new TextTabLayout.TabConfig();
        config.setTitles(storeModel.getCategoryNames());
        config.setItemBackground(R.drawable.selector_store_text_bg);
        config.setTextBold(true);
        config.setTabSpacing(30);
        config.setTextSize(14);
        config.setNormalTextColor(R.color.store_user_name_color);
        config.setSelectedTextColor(R.color.room_dialog_select_text_color);
        tabLayout.applyConfig(config);

        // The tab callback is only attached later in initListener, so the first category's list is
        // set here directly.
        tabLayout.selectTab(0);
        vehicleAdapter.setVehicles(storeModel.getVehicles(0));
    }

    private void initListener() {
        refreshView.setOnHeaderRefreshListener(this);
        tabLayout.setCallBack(new TabSelectListener());
        findView(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        vehicleAdapter.setListener(new VehicleItemClickListener(this));
    }

    final void openRecharge() {
        if (Utils.isFastClick()) return;
        RechargeNavigator.openRecharge(getActivity());
    }

    @Override
    protected void initViews() {
        tabLayout = (TextTabLayout) findView(R.id.tb_store);
        refreshView = (PullToRefreshView) findView(R.id.store_refresh_view);
        listView = (ListView) findView(R.id.lv_store);
        // Must run before initListener, which hands vehicleAdapter (created in initData) its click
        // listener.
        initData();
        initListener();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_car_store, null, false);
    }

    @Override
    public void onFragmentReady() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Option option) {
        // Only "moneychange" is handled, and its value must be a Long.
        switch (option.getKey()) {
            case "moneychange":
                ((TextView) findView(R.id.tv_left_money)).setText(
                        storeModel.buildMoneyText((Long) option.getValue()));
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull only closes the header; nothing is reloaded.
        refreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class TabSelectListener implements TextTabLayout.OnTabSelectListener {
        @Override
        public void onTabSelected(int position, View view) {
            // position is the category index that storeModel.getVehicles expects.
            vehicleAdapter.setVehicles(storeModel.getVehicles(position));
        }
    }
}
