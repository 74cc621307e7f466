/*
 * Shows a store page of numbered items grouped under tabs, with the user's balance and a recharge
 * link. A pull-down refresh calls requestData, and its HTTP response replaces tabTitles and
 * propGroups, rebuilds the tabs and shows the group at selectedTab. Tab taps only change which
 * group the adapter shows. A row tap passes the fast-click and status checks, then a confirm
 * dialog, then buyProp, which sends a task whose reply comes back through handler to handleResult.
 * A successful buy updates the balance, posts a "moneychange" event on EventBus and gives the
 * bought item status 2, which the row click callback then refuses.
 */
package com.alsania.fragment.store;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.PropGroupData;
import com.alsania.domain.PropClickCallback;
import com.alsania.domain.room.Option;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.SpanUtils;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.tab.TextTabLayout;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.ConfirmDialogs;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.talritix.ui.R;

import app.store.PropAdapter;
import app.net.RequestParams;
import app.net.BaseHttpRequest;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//靓号页面
public class PrettyNumFragment extends BaseFragment  implements PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener{

    private TextTabLayout tabLayout;
    private ListView listView;
    private PullToRefreshView refreshView;
    private PropAdapter adapter;
    /**
     * Feeds the tab bar, while selectedTab picks which entry of propGroups the list shows.
     */
    private ArrayList<String> tabTitles=new ArrayList<>();//标签数据
    private ArrayList<ArrayList<ShowProp>> propGroups =new ArrayList<>();//道具数据
    private TextView leftMoneyView;
    private TextView rechargeView;
    private PropClickCallback propClickCallback;
    /**
     * Set in buyProp when the request is sent and read in handleResult to find the item to mark;
     * only the id of the latest request is kept.
     */
    private int pendingPropId;//点击购买道具Id
    /**
     * True while requestData's HTTP call is running, so a second pull-down does not start an
     * overlapping request; the response callback resets it whatever the result.
     */
    private boolean loading=false;
    /**
     * Kept across reloads so setupTabs reselects the same tab and updateList shows its group.
     */
    private int selectedTab=0;//选中的tab

    /**
     * 设置余额
     * @param money
     */
    private void setLeftMoney(String money) {
        // Builds one styled line from the balance label, the formatted amount in the highlight
        // color and the unit label, at sizes 15, 15 and 12.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpanUtils.appendText(ssb, ShowSelfApp.getResString(R.string.left_money), R.color.color_light_black, 15);
        SpanUtils.appendText(ssb, Utils.formatMoney(money), R.color.room_dialog_select_text_color, 15);
        SpanUtils.appendText(ssb, ShowSelfApp.getResString(R.string.lebi), R.color.store_user_name_color, 12);
        leftMoneyView.setText(ssb);
    }

    /**
     * 确认购买
     *
     * @param pretty
     */
    private void confirmBuy(ShowProp pretty) {
        // The title is the resource prefix plus the item name and "?", and the price is formatted
        // into the message resource.
        String title = this.getResources().getString(R.string.bug_pretty_title_tex) + pretty.name + "?";
        String message = String.format(this.getResources().getString(R.string.bug_pretty_message_tex), pretty.price);
        DialogManager.showConfirmDialog(getHostActivity(), title, message, this.getResources().getString(R.string.affirm), new ConfirmDialogs.ConfirmListener() {
            @Override
            public void onConfirm() {

                // Taps that Utils.isFastClick judges too quick are dropped, which keeps a double
                // tap on the confirm button from sending two purchase requests.
                if (Utils.isFastClick())
                    return;
                buyProp(pretty);
            }
        });
    }

    /**
     * 打开充值页面
     */
    private void openRecharge() {
        if (Utils.isFastClick()) {
            return;
        }
        RechargeNavigator.openRecharge(getActivity());
    }

    //购买道具
    private void buyProp(ShowProp pretty) {
        HashMap<Object, Object> params = new HashMap<>();
        // The id is stored in pendingPropId in the same step that sends it, because the reply
        // handler only gets the response map and needs the id to find the item.
        params.put("adminPropId", pendingPropId=pretty.admin_pid);
        // 20111 is the key that handleResult switches on; the host activity takes the task, and
        // the reply reaches handler.
        RequestTask2 task = new RequestTask2(20111, params);
        getHostActivity().addTask(task, getHostActivity(), handler);
    }

    //请求网络
    private void requestData() {
        // Skipped while a load is running; the header refresh still showing is then ended by the
        // earlier request's callback.
        if(!loading) {
            loading=true;
            RequestParams params = new RequestParams();
            String url = BaseHttpRequest.resolveUrl(NetKeys.URL_PRETTY_NUMBERS, 1);
            PropGroupData groupData =new PropGroupData();
            BaseHttpRequest request = new BaseHttpRequest(url, params, groupData, ShowSelfApp
                    .getInstance().getApplicationContext());
            request.postAsync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                    // The refresh indicator and the loading flag are reset before any check, so a
                    // failed or non-map response still lets the next refresh run.
                    refreshView.onHeaderRefreshComplete();
                    loading=false;
                    if (data instanceof HashMap) {
                        HashMap hashMap = (HashMap) data;
                        if (hashMap != null && hashMap.containsKey(NetKeys.KEY_CODE)) {
                            int code = (int) hashMap.get(NetKeys.KEY_CODE);
                            // Only code 0 replaces the data; any other code keeps the lists and
                            // tabs from the last good load.
                            if (code == 0) {
                               if(tabTitles.size()>0){
                                   tabTitles.clear();
                               }
                                tabTitles.addAll(groupData.getTabTitles());
                                if(propGroups.size()>0){
                                    propGroups.clear();
                                }
                                propGroups.addAll(groupData.getPropGroups());
                                // Tabs are rebuilt before updateList so both reflect the new
                                // lists; if the reload returns fewer groups than selectedTab + 1,
                                // updateList leaves the adapter on its previous group.
                                setupTabs();
                                updateList();
                           }
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires the views, the row click rule and the balance from the "userName" and "Money"
     * arguments, then starts the first header refresh, which loads the data through
     * onHeaderRefresh.
     */
    @Override
    protected void initViews() {
        tabLayout=(TextTabLayout) findView(R.id.tb_store);
        tabLayout.setCallBack(new PrettyNumTabListener());
        TextView nameView = (TextView) findView(R.id.tv_user_name);
        nameView.setText(getArguments().getString("userName"));
        refreshView=(PullToRefreshView) findView(R.id.store_refresh_view);
        listView =(ListView) findView(R.id.lv_store);
        View footer=new LoadMoreFooter2(getActivity()).getView();
        adapter=new PropAdapter(getContext(),new ArrayList<ShowProp>());
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        propClickCallback = new PropClickCallback<ShowProp>() {
            @Override
            public void onItemClick(ShowProp data) {
                if (Utils.isFastClick()) {
                    return;
                }
                // Status 2 is what handleResult sets after a successful buy; such rows show a
                // toast instead of a confirm dialog.
                if(data.getStatus()==2){
                    Utils.showResToast(R.string.bug_pretty_no_tex);
                    return;
                }
                confirmBuy(data);
            }
        };
        adapter.setSelectedListener(propClickCallback);
        // Header refreshes, including the one started just below, come back to onHeaderRefresh,
        // which calls requestData.
        refreshView.setOnHeaderRefreshListener(this);
        //这条命令会自动刷新
        refreshView.startHeaderRefresh();
        //初始化余额
        leftMoneyView = (TextView) findView(R.id.tv_left_money);
        // The long is turned into text because setLeftMoney and Utils.formatMoney take a string; a
        // missing "Money" argument gives 0 from getLong.
        setLeftMoney("" + getArguments().getLong("Money"));
        rechargeView = (TextView) findView(R.id.tv_recharge);
        rechargeView.setOnClickListener(this);

    }

    @Override
    protected View createView() {
        // Registered here and unregistered in onDestroy, so "moneychange" events reach getMessage
        // for as long as the fragment exists.
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_car_store, null, false);
    }

    @Override
    public void onFragmentReady() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Option message) {
        // Only "moneychange" is handled; this fragment also receives its own post from
        // handleResult, so that balance is set a second time.
        switch (message.getKey()) {
            case "moneychange":
                setLeftMoney("" + message.getValue());
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Runs for every pull-down, including the one started by initViews.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                openRecharge();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing queued messages and nulling the field keeps replies that arrive after destroy
        // from reaching handleResult; handleMessage checks for null for the same reason.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    //tab切换时候
    class PrettyNumTabListener implements TextTabLayout.OnTabSelectListener {
        @Override
        public void onTabSelected(int index, View v) {
            // Picking the tab that is already selected does nothing, so the list is only swapped
            // on a real change.
            if(selectedTab!=index){
                selectedTab=index;
                updateList();
            }
        }
    }

    /**
     * 刷新标签
     */
    private void setupTabs() {
        TextTabLayout.TabConfig tabConfig = new TextTabLayout.TabConfig();
        tabConfig.setTitles(tabTitles);
        tabConfig.setBackgroundRes(R.drawable.selector_store_text_bg);
        tabConfig.setShowIndicator(true);
        tabConfig.setIndicatorWidth(30);
        tabConfig.setTextSize(14);
        tabConfig.setNormalTextColor(R.color.store_user_name_color);
        tabConfig.setSelectedTextColor(R.color.room_dialog_select_text_color);
        tabLayout.setConfig(tabConfig);
        // Reselects the saved tab after the titles are replaced, so a refresh does not send the
        // user back to the first tab.
        tabLayout.selectTab(selectedTab);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(handler==null){
                return;
            }
            // Packs msg.what as the request key and msg.obj as the response map, in the order
            // handleResult reads them.
            Object[] datas = new Object[3];
            datas[0] = msg.what;
            datas[1] = msg.obj;
            datas[2] = msg.arg1;
            handleResult(datas);
        }
    };

    //请求结果回调
    private void handleResult(Object... params) {
        int key_id = (int) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data != null) {
            // The response map is expected to carry an integer code, since the unboxing cast needs
            // a value there.
            int code = (int) data.get(NetKeys.KEY_CODE);
            String message = (String) data.get(NetKeys.KEY_MESSAGE);
            switch (key_id) {
                case 20111:
                   // Code 0 is a successful buy, -300 opens the insufficient-balance dialog, and
                   // any other code only shows the server message.
                   if(code==0){
                       Utils.showToast(getHostActivity(), message);
                       if(data.containsKey("data")) {
                           JSONObject jo = (JSONObject) data.get("data");
                           if(jo!=null) {
                               // optLong gives 0 if "money" is missing, so the balance then shows
                               // 0. The value is read as long because the event below must
                               // carry a Long.
                               long money = jo.optLong("money");
                               setLeftMoney("" + money);
                               //余额改变
                               EventBus.getDefault().post(new Option("moneychange", money));
                           }
                           // Every item in every group whose admin_pid equals pendingPropId gets
                           // status 2, so an id that appears under two tabs is marked in both.
                           for (ArrayList<ShowProp> property : propGroups) {
                               for(ShowProp prop:property){
                                   if(prop.admin_pid==pendingPropId){
                                       prop.setStatus(2);
                                       adapter.notifyDataSetChanged();
                                   }
                               }
                           }
                       }
                   }else if(code==-300){
                       DialogManager.showInsufficientBalanceDialog(getHostActivity(),message);
                   }else{
                       Utils.showToast(getHostActivity(), message);
                   }
                    break;
            }
        }
    }
    private void updateList(){
        // Guards against an index past the end; for example, selectedTab 2 with two groups leaves
        // the adapter unchanged.
        if(propGroups.size()>selectedTab){
            adapter.setProps(propGroups.get(selectedTab));
        }
    }
}
