/*
 * Shows VIP plans as swipeable header cards with page dots, a rights grid and a buy or renew
 * button. initData takes the user's owned VIP rights from the parent StoreShowFragment and asks
 * VipStore for the plans. The callback builds one header view per plan and sets up the pager,
 * dots, grid, description and button for plan 0. headerViews holds those views by plan index, and
 * refreshLeftDays uses it to write remaining days. Swiping updates the rights, description and
 * button text for the new page, and the open button buys the plan on the current page.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.vip.VipInfo;
import com.alsania.domain.vip.VipProduct;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.manager.DialogManager;
import com.alsania.manager.ImageLoader2;
import com.alsania.view.MyGridVeiw;
import com.alsania.view.scrollviewpager.DepthPageTransformer;
import com.alsania.view.store.BottomDotLayout;
import com.alsania.view.store.ChildViewPager;
import com.alsania.view.ConfirmDialogs;
import com.talritix.ui.R;

import app.store.VipItemAdapter;
import app.store.VipPagerAdapter;
import app.gift.send.VipStore;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.List;

//vip 页面
public class VIPStoreFragment extends BaseFragment {
    ChildViewPager pager;
    VipPagerAdapter pagerAdapter;
    private TextView descView;
    private TextView openButton;
    private BottomDotLayout dotLayout;
    private VipItemAdapter bottomItemAdapter;
    private VipStore vipData;
    /**
     * Starts empty, so refreshLeftDays writes nothing until plans load; entry i is the header of
     * plan i.
     */
    private List<View> headerViews = new ArrayList<>();

    @Override
    protected void initViews() {
        vipData = new VipStore();
        dotLayout = (BottomDotLayout) findView(R.id.bdl_vip);
        descView = (TextView) findView(R.id.tv_description);
        pager = (ChildViewPager) findView(R.id.vp_vip_store);
        openButton = (TextView) findView(R.id.tv_open);
        openButton.setOnClickListener(new OpenClickListener());
        // dp2px turns 9 dp into pixels for the gap between cards.
        pager.setPageMargin(DensityUtils.dp2px(9.0F));
        pagerAdapter = new VipPagerAdapter(new ArrayList<View>());
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(false, new DepthPageTransformer());
        pager.addOnPageChangeListener(new PageChangeListener());
        bottomItemAdapter = new VipItemAdapter(getContext(), new ArrayList<VipInfo>());
        MyGridVeiw bottomView = (MyGridVeiw) findView(R.id.gv_bottom_item);
        bottomView.setAdapter(bottomItemAdapter);
        // Any exception from initData is logged, and the page stays without VIP headers.
        try {
            initData();
        } catch (Exception e) {
            Log.e("VIPStoreFragment", "initData failed", e);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_vip_store, null, false);
    }

    @Override
    public void onFragmentReady() {
    }

    //加载vip信息
    public void initData() {
        // The parent must be a StoreShowFragment whose store info is already loaded, since its VIP
        // rights are copied into vipData before the plans load.
        StoreShowFragment showStoreFragment = (StoreShowFragment)this.getParentFragment();
        // 拿到之前加载的东西
        vipData.setRights(showStoreFragment.getStoreInfo().getVipRights());
        vipData.loadVipStores(new VipStore.VipStoresCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onVipStoresLoaded(List<VipProduct> vipItemInfos) {
                // An empty plan list leaves the pager, dots, grid and button untouched.
                if (vipItemInfos.size()==0){
                    return;
                }
                Context context = getContext();
                // A null context means the fragment is no longer attached, so no views are built.
                if(context==null){
                    return;
                }
                List<View> headViews = new ArrayList<>();
                for (int i = 0; i < vipItemInfos.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_store_vip_header, null, false);
                    VipProduct vipItemInfo = vipItemInfos.get(i);
                    ImageLoader2.load(context, vipItemInfo.getImage(),(ImageView)view.findViewById(R.id.iv_bg));
                    TextView name = view.findViewById(R.id.tv_title);
                    name.setText(vipItemInfo.getName());
                    // getFont must return a color string that Color.parseColor accepts, such as
                    // "#RRGGBB"; it colors the title, price and limit text.
                    name.setTextColor(Color.parseColor(vipItemInfo.getFont()));
                    // Title and price share a left margin of 11/36 of the screen width; for
                    // example, 1080 px gives 330 px.
                    double titleMargin = StatusBarUtils.getScreenWidth() * 11.0/36.0;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
                    int margin = (int)titleMargin;
                    layoutParams.leftMargin = margin;
                    TextView price = view.findViewById(R.id.tv_price);
                    // The price text is the formatted price followed by the per-day resource
                    // filled with the plan's duration.
                    price.setText(Utils.formatMoney(String.valueOf(vipItemInfo.getPrice())) +
                            String.format(ShowSelfApp.getResString(R.string.lebi_pre_day),vipItemInfo.getDuration()));
                    price.setTextColor(Color.parseColor(vipItemInfo.getFont()));
                    layoutParams = (RelativeLayout.LayoutParams) price.getLayoutParams();
                    layoutParams.leftMargin = margin;
                    TextView limitView = view.findViewById(R.id.tv_limit);
                    limitView.setTextColor(Color.parseColor(vipItemInfo.getFont()));
                    headViews.add(view);
                }
                pagerAdapter.setViews(headViews);
                // Assigned before refreshLeftDays runs below, because that method finds headers by
                // index in this list.
                headerViews = headViews;
                BottomDotLayout.DotConfig dotConfig = new BottomDotLayout.DotConfig();
                dotConfig.setDotCount(headViews.size());
                dotConfig.setDotSize(6);
                dotConfig.setDotSpacing(3);
                dotConfig.setSelectedDotWidth(8);
                dotConfig.setSelectedColor(R.color.custom_dialog_negative_btn_gray);
                dotConfig.setUnselectedColor(R.color.store_vip_un_selected_view_color);
                dotLayout.setConfig(dotConfig);
                dotLayout.setUpWithViewPager(pager);
                // With more than two cards every other card stays loaded; for example, 4 cards
                // give a limit of 3. With two or fewer cards the pager's default applies.
                if(headViews.size()>2) {
                    pager.setOffscreenPageLimit(headViews.size() - 1);
                }
                // Plan 0 is the first card, so the grid, description and button start with its
                // data.
                bottomItemAdapter.setRights(vipItemInfos.get(0).getRights());
                updateDescription(0);
                openButton.setText(vipData.buildActionText(0));
                refreshLeftDays();
                ScrollView scrollView  = (ScrollView) findView(R.id.sv_vip_store);
                // Returns the page to the top once the new cards and grid are in place.
                scrollView.smoothScrollTo(0,0);
            }
        });
    }

    // 刷新vip头部view的剩余天数
    public void refreshLeftDays() {
        ArrayList<VipInfo> userOwnedVipList = vipData.getRights();
        List<VipProduct> vipProductList = vipData.getVipStores();
        // Matches owned VIPs to products by vip value. Each match writes remaining days into the
        // header view at the product's index.
        for ( int i = 0; i<vipProductList.size(); i ++) {
            for (VipInfo vip : userOwnedVipList) {
                // The size check skips plans that have no header view, as when this runs before
                // the cards are built.
                if (i < headerViews.size() && vip.getVip() == vipProductList.get(i).getVip()){
                    // The remaining days from getRemain are formatted into the end-date resource
                    // and shown on that plan's card.
                    String leftDays = String.format(ShowSelfApp.getResString(R.string.left_day_to_end), vip.getRemain());
                   TextView tvLimit = (TextView)(headerViews.get(i)).findViewById(R.id.tv_limit);
                   tvLimit.setText(leftDays);
                }
            }
        }
    }

    public void updateDescription(int index) {
        descView.setText(vipData.getImage(index));
        // Hidden when getImage returns an empty string, shown otherwise.
        descView.setVisibility(descView.getText().equals("")?View.GONE:View.VISIBLE);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            bottomItemAdapter.setRights(vipData.getRightsOf(position));
            // Made visible here, but updateDescription below decides the final visibility.
            descView.setVisibility(View.VISIBLE);
            openButton.setText(vipData.buildActionText(position));
            updateDescription(position);
        }
    }

    private class OpenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No child views means no plan cards are loaded yet, so the tap does nothing.
            if(pager.getChildCount()==0){
                return;
            }
            final int position = pager.getCurrentItem();
            // owned picks the renew or buy form of the dialog and, after success, the renew or buy
            // toast.
            final boolean owned = vipData.isOwned(position);
            String message = String.format(getResources().getString(R.string.bug_pretty_message_tex), vipData.getPrice(position));
            DialogManager.showVipBuyDialog(getContext(), owned, vipData.getName(position), message, new ConfirmDialogs.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (Utils.isFastClick()){
                        return;
                    }
                    // A click event with the plan's product id is tracked before the purchase
                    // request is sent.
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setModule("Mall");
                    builder.setPage("MallHomePage");
                    builder.setElement("BuyProperty");
                    builder.setAction(EventAction.Click);
                    builder.addParam("type", "vip");
                    builder.addParam("propertyId", vipData.getVipStores().get(position).getProductId());
                    tracker.track(builder.build());
                    vipData.buyAdmin(position, new VipStore.BuyCallback() {
                        @Override
                        public void onBuyResult(boolean isSuccess, boolean alreadyOwned, String message) {
                            if (isSuccess) {
                                // On success the remaining days and the button text are refreshed
                                // for the same position.
                                refreshLeftDays();//刷新剩余天数
                                Utils.showResToast(owned?R.string.renew_success:R.string.buy_success);
                                openButton.setText(vipData.buildActionText(position));
                            } else if (alreadyOwned) {
                                // When alreadyOwned is set, the insufficient-balance dialog shows
                                // the message; other failures only show it as a toast.
                                DialogManager.showInsufficientBalanceDialog(getHostActivity(), message);
                            } else {
                                Utils.showTextToast(message);
                            }
                        }
                    });
                }
            });
        }
    }

}
