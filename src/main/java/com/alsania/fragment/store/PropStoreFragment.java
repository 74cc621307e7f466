/*
 * Shows a coupon store with category tabs from CouponCategories, a list for each category, the
 * balance and a recharge link. initViews finds the views, then initData builds the model, adapter
 * and tabs and shows category 0, then initListener attaches the handlers. That order matters
 * because the listeners use the adapter that initData creates. A row tap opens a buy dialog for
 * count copies, and the buy runs through dataModel.buyCoupon while buyEnabled blocks further buys.
 * Balance changes arrive as "moneychange" events on EventBus.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.domain.resource.CouponDefInfo;
import com.alsania.domain.room.Option;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.loadRefreshRecyclerView.LoadRefreshRecyclerView;
import com.alsania.view.loadRefreshRecyclerView.RefreshRecyclerView;
import com.alsania.view.loadRefreshRecyclerView.footer.LoadMoreFooter;
import com.alsania.view.loadRefreshRecyclerView.footer.FooterStyle;
import com.alsania.view.tab.TextTabLayout;
import com.alsania.view.ConfirmDialogs;
import com.alsania.manager.DialogManager;
import com.talritix.ui.R;

import app.store.PropStoreAdapter;
import app.store.category.CouponCategories;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PropStoreFragment extends BaseFragment {

    private TextTabLayout tabLayout;
    private PropStoreAdapter adapter;
    private LoadRefreshRecyclerView recyclerView;
    private TextView leftMoneyView;
    private CouponCategories dataModel;
    private LoadMoreFooter footerView;
    /**
     * False from the confirm tap until buyCoupon's callback returns, so taps made while a buy is
     * pending are ignored.
     */
    private boolean buyEnabled = true;

    private void initData() {
        dataModel = new CouponCategories();
        adapter = new PropStoreAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The starting balance comes from the "Money" argument; leftMoneyView must already be
        // found, which initViews does before calling this.
        leftMoneyView.setText(dataModel.buildMoneyText(getArguments().getLong("Money")));
        TextView nameView = (TextView) findView(R.id.tv_user_name);
        nameView.setText(getArguments().getString("userName"));
        // The category names and category 0's coupons are read from the model right after this
        // call.
        dataModel.loadCoupons();
        TextTabLayout.TabConfig tabConfig = new TextTabLayout.TabConfig();
        tabConfig.setTitles(dataModel.getCategoryNames());
        tabConfig.setBackgroundRes(R.drawable.selector_store_text_bg);
        tabConfig.setShowIndicator(true);
        tabConfig.setIndicatorWidth(30);
        tabConfig.setTextSize(14);
        tabConfig.setNormalTextColor(R.color.store_user_name_color);
        tabConfig.setSelectedTextColor(R.color.room_dialog_select_text_color);
        tabLayout.setConfig(tabConfig);
        // Tab 0 is selected and its coupons are shown, so the tab bar and the list start in step.
        tabLayout.selectTab(0);
        adapter.setCoupons(dataModel.getCoupons(0));
        footerView.setLoadMoreEnabled(true);
        recyclerView.loadMoreComplete();
    }

    private void initListener() {
        recyclerView.setOnRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more only end their animation and redraw the adapter; neither
                // fetches new coupons.
                recyclerView.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        });
        tabLayout.setCallBack(new PropStoreTabListener());

        findView(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });

        adapter.setOnItemClickListener(new PropStoreAdapter.PropItemClickListener() {
            @Override
            public void onItemClick(final CouponDefInfo propInfo, final int count, int position) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (!buyEnabled)
                    return;
                // The title shows the name and count, ending for example in "×3？", and the message
                // shows price times count, so price 50 and count 3 give 150.
                DialogManager.showBuyDialog(getContext(), ShowSelfApp.getResString(R.string.confirm_to_buy)+propInfo.getName()+"\u00d7"+count+"？",
                        String.format(getResources().getString(R.string.bug_pretty_message_tex2),propInfo.getPrice()*count), new ConfirmDialogs.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Cleared before the progress dialog and the request, so a second confirm
                        // cannot start a parallel buy; the callback sets it back first, whatever
                        // the result.
                        buyEnabled = false;
                        Utils.showProgressDialog(getContext());
                        dataModel.buyCoupon(propInfo.getId(), count, new CouponCategories.BuyCallback() {
                            @Override
                            public void onBuyResult(boolean isSuccess, boolean alreadyOwned, String message) {
                                Utils.dismissProgressDialog(getContext());
                                buyEnabled = true;
                                if (isSuccess) {
                                    Utils.showResToast(R.string.buy_success);
                                } else if (alreadyOwned) {
                                    DialogManager.showConfirmDialog(getHostActivity(), getResources().getString(R.string.sweet_hint), message, getResources().getString(R.string.get_money_free), new ConfirmDialogs.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            openRecharge();
                                        }
                                    });
                                } else {
                                    Utils.showTextToast(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void openRecharge() {
        // Quick repeat taps are dropped, so one tap opens the recharge page once.
        if (Utils.isFastClick()) {
            return;
        }
        RechargeNavigator.openRecharge(getActivity());
    }

    @Override
    protected void initViews() {
        tabLayout = (TextTabLayout) findView(R.id.tb_store);
        recyclerView = (LoadRefreshRecyclerView) findView(R.id.lv_store);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        footerView = new LoadMoreFooter();
        // The style and footer are set before initData, which enables load-more on this footer.
        recyclerView.setFooterStyle(new FooterStyle());//设置底部动态效果样式
        recyclerView.setLoadMoreFooter(footerView);
        leftMoneyView = (TextView) findView(R.id.tv_left_money);
        // initData must run before initListener, since initListener sets the item listener on the
        // adapter that initData creates.
        initData();
        initListener();
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createView() {
        // Pairs with the unregister in onDestroy, so getMessage gets events while the fragment
        // exists.
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_prop_store, null, false);
    }

    @Override
    public void onFragmentReady() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Option option) {
        switch (option.getKey()) {
            case "moneychange":
                ((TextView) findView(R.id.tv_left_money)).setText(dataModel.buildMoneyText((long) option.getValue()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching getMessage.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class PropStoreTabListener implements TextTabLayout.OnTabSelectListener {
        @Override
        public void onTabSelected(int index, View v) {
            // Every tab selection reloads the list from the model, even when the same tab is
            // picked again.
            adapter.setCoupons(dataModel.getCoupons(index));
        }
    }
}
