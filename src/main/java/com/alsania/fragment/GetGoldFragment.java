/*
 * Shows the user's money and jewel balances, a list of recharge products and an exchange button,
 * and opens a payment screen for the product the user taps. Each onResume schedules the refresh
 * header to start. Its header listener resets startIndex and sends request 1008 through the host
 * activity. The reply comes back on handler, and onTaskResult then fills in the balances, the
 * exchange data and the product list. One click listener serves both the nav buttons and the list
 * rows, telling them apart by an Integer tag or by the view id.
 */
package com.alsania.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.show.adapter.GetGoldAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import com.alsania.domain.ExposureProduct;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.room.Option;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ConvertActivity;
import com.alsania.ui.WXPayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class GetGoldFragment extends BaseFragment implements
        PullToRefreshView.OnHeaderRefreshListener {
    private TextView titleView;
    private TextView notificationCountView;
    private TextView moneyView;
    private TextView jewelView;
    private ListView listView;
    private TextView convertButton;
    private TextView jewelTipView;
    private BaseActivity hostActivity;
    private PullToRefreshView refreshView;
    private List<ExposureProduct> products;
    private GetGoldAdapter productAdapter;
    private JSONArray convertJson;
    private int startIndex = 0;
    private int pageSize = 20;
    private int money = 0;
    private int jewel = 0;
    /**
     * True from the moment request 1008 is sent until its result reaches onTaskResult; while it is
     * true, requestProducts ignores further calls.
     */
    private boolean loading = false;
    private Context context;
    private int roomId;
    /**
     * Replaced by a fresh instance on every click of product 131.
     */
    public static IWXAPI wxApi;

    public static GetGoldFragment newInstance(int roomId) {
        GetGoldFragment fragment = new GetGoldFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends at most one request at a time: a call made while one is in flight is dropped, not
     * queued. The parameters ask for pageSize records starting at startIndex.
     */
    private void requestProducts() {
        if (loading)
            return;
        loading = true;

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", "IAP");
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        params.put("subcategory", "android");

        RequestTask2 task = new RequestTask2(1008, params);
        // The host activity runs the task and delivers its result to handler, which forwards it to
        // onTaskResult on the thread that created the handler.
        hostActivity.addTask(task, context, handler);
    }

    @Override
    public void initViews() {
        Button leftButton = (Button) findView(R.id.btn_nav_left);
        titleView = (TextView) findView(R.id.tv_nav_title);
        notificationCountView = (TextView) findView(R.id.tv_notification_num);
        convertButton = (TextView) findView(R.id.tv_nav_right_more);
        // Clearing the background leaves the right nav button showing only its text label.
        convertButton.setBackgroundDrawable(null);
        convertButton.setVisibility(View.VISIBLE);
        convertButton.setText(R.string.convert_money);
        convertButton.setOnClickListener(itemClickListener);
        moneyView = (TextView) findView(R.id.tv_product_my_money);
        jewelView = (TextView) findView(R.id.tv_product_my_jewel);
        listView = (ListView) findView(R.id.lv_system_product);
        jewelTipView = (TextView) findView(R.id.tv_product_my_jewel_tip);
        leftButton.setOnClickListener(itemClickListener);
        titleView.setText(R.string.get_money);
        // This label is a placeholder until the first successful result appends the balance after
        // it.
        moneyView.setText(getResources().getString(R.string.my_money) + " ");
        refreshView = (PullToRefreshView) findView(R.id.refresh_product);
        refreshView.setOnHeaderRefreshListener(this);
        // products is still null at this point; rows appear only after onTaskResult passes a list
        // to setItems.
        productAdapter = new GetGoldAdapter(context, products, itemClickListener);
        listView.setAdapter(productAdapter);
    }

    @Override
    public View createView() {
        return LayoutInflater.from(context).inflate(R.layout.procuct_content,null);
    }

    @Override
    public void onFragmentReady() {
        // A null unread text hides the badge; any other value, even an empty string, is shown.
        String notification = MessageCenter.getInstance().getUnreadText();
        if (notification == null) {
            notificationCountView.setVisibility(View.GONE);
        } else {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(notification);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh always asks for the first page again.
        startIndex = 0;
        requestProducts();
    }


    /**
     * A view with a tag is routed by that Integer tag, which the cases treat as a product id; a
     * view without a tag is routed by its view id. Ids 116, 121 and 122 open AliRechargeActivity
     * or YBDepositPayActivity and pass the room id, while 131 opens WXPayActivity without the room
     * id. Cases that return open nothing further.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            int id;
            if (v.getTag() == null)
                id = v.getId();
            else
                id = (Integer) v.getTag();
            switch (id) {
                case R.id.tv_nav_right_more:
                    // Exchange needs the convert array from a successful result; until then a tap
                    // does nothing.
                    if (convertJson == null || TextUtils.isEmpty(convertJson.toString()))
                        return;
                    EventTracker.getInstance().track(
                            EventBuilder.create().setModule("Bank").setPage("ChargeHome").setElement("Exchange").setAction(EventAction.Click).build());
                    intent = new Intent(getActivity(), ConvertActivity.class);
                    // The exchange screen receives the cached balances and the convert array as a
                    // JSON string.
                    intent.putExtra("money", money);
                    intent.putExtra("jewel", jewel);
                    intent.putExtra("jsonArray", convertJson.toString());
                    getActivity().startActivity(intent);
                    return;
                case R.id.btn_nav_left:
                    hostActivity.finish();
                    return;
                case 116:
                    EventTracker.getInstance().track(
                            EventBuilder.create().setModule("Bank").setPage("ChargeHome").setElement("Charge").setAction(EventAction.Click).putParam("productId", 116).build());
                    intent = new Intent(context, AliRechargeActivity.class);
                    intent.putExtra("title", getString(R.string.alipay));
                    intent.putExtra("type", 116);
                    intent.putExtra("roomid", roomId);
                    break;
                case 131:
                    EventTracker.getInstance().track(
                            EventBuilder.create().setModule("Bank").setPage("ChargeHome").setElement("Charge").setAction(EventAction.Click).putParam("productId", 131).build());
                    wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
                    wxApi.registerApp(AppConfig.WX_APP_ID);

                    // Both checks stop with a toast before any payment screen opens: the WX app
                    // must be installed, and its reported API level must be above the fixed
                    // threshold.
                    if (!wxApi.isWXAppInstalled()) {
                        Utils.showToast(context, context.getResources().getString(R.string.no_install_wx_tip));
                        return;
                    }
                    if (wxApi.getWXAppSupportAPI() <= 0x21020001) {
                        Utils.showToast(context, context.getResources().getString(R.string.wx_verson_low_tip));
                        return;
                    }

                    intent = new Intent(context, WXPayActivity.class);
                    intent.putExtra("title", getString(R.string.weixin_pay));
                    intent.putExtra("type", 131);
                    break;
                case 121:
                    EventTracker.getInstance().track(
                            EventBuilder.create().setModule("Bank").setPage("ChargeHome").setElement("Charge").setAction(EventAction.Click).putParam("productId", 121).build());
                    intent = new Intent(context, YBDepositPayActivity.class);
                    intent.putExtra("title", getString(R.string.ybdepositpay));
                    intent.putExtra("type", 121);
                    intent.putExtra("roomid", roomId);
                    break;
                case 122:
                    EventTracker.getInstance().track(
                            EventBuilder.create().setModule("Bank").setPage("ChargeHome").setElement("Charge").setAction(EventAction.Click).putParam("productId", 122).build());
                    intent = new Intent(context, YBDepositPayActivity.class);
                    intent.putExtra("title", getString(R.string.ybcreditpay));
                    intent.putExtra("type", 122);
                    intent.putExtra("roomid", roomId);
                    break;
                default:
                    return;
            }
            // Reached only by the cases that break, and each of them has set intent; category 1 is
            // added for every payment screen.
            intent.putExtra("category", 1);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate runs. context is the application context, and it is used
        // for inflating the view, showing toasts, building the adapter and creating the payment
        // intents. A missing roomid argument becomes 0.
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        roomId = getArguments().getInt("roomid", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Setting handler to null makes handleMessage drop any result that arrives after the
        // fragment is destroyed.
        handler = null;
        if (products != null)
            products.clear();
        products = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a 200 ms delay, starts the refresh header on every resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        }, 200);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Checks the outer field, which onDestroy sets to null, rather than this instance.
            if (handler == null)
                return;
            int taskId = msg.what;
            Object data = msg.obj;

            onTaskResult(taskId, data, msg.arg1);
        }

    };

    /**
     * values holds the task id, the result map and the message's arg1, which is never read.
     * loading and the refresh header are reset before anything else, so a null result or a failed
     * status still ends the load.
     */
    public void onTaskResult(Object... values) {
        Utils.dismissLoading(null);
        loading = false;
        refreshView.finishHeaderRefresh();
        int taskId = (Integer) values[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> result = (HashMap<Object, Object>) values[1];
        if (result == null)
            return;
        switch (taskId) {
            case 1008: {
                int status = (Integer) result.get(NetKeys.KEY_STATUS);
                String message = (String) result.get(NetKeys.KEY_MESSAGE);
                if (NetKeys.STATUS_OK == status) {
                    // Only a successful reply changes state, and money and diamond must be
                    // Integers. convert replaces convertJson only when it is present, so otherwise
                    // the earlier array is kept.
                    money = (Integer) result.get("money");
                    jewel = (Integer) result.get("diamond");
                    Object listObject = result.get("convert");
                    String qq = (String) result.get("official_qq");
                    if (!TextUtils.isEmpty(qq))
                        jewelTipView.setText(getString(R.string.pay_note) + qq);
                    if (listObject != null)
                        convertJson = (JSONArray) listObject;
                    moneyView.setText(getString(R.string.my_money) + ":" + money);
                    jewelView.setText(getString(R.string.my_jewel) + ":" + jewel);

                    // 通知更新金币
                    EventBus.getDefault().post(new Option("moneychange", (long) money));

                    // The product list is replaced, not appended, whatever startIndex was.
                    products = (List<ExposureProduct>) result.get("products");
                    productAdapter.setItems(products);
                } else {
                    // A failed status shows the server's message in a toast and leaves the
                    // balances and products unchanged.
                    Utils.showToast(context, message);
                }
                break;
            }

            default:
                break;
        }
    }

}
