/*
 * Shows the user's balance and a picker of four payment methods, and opens the matching payment
 * screen when the charge button is tapped. initViews builds the method tiles from the parallel
 * arrays payViewIds, payIcons and payNames, whose positions must stay aligned, and preselects the
 * first tile. onClick stores the chosen tile's layout id in selectedPayId, and startPay switches
 * on that same id to pick the activity and its extras. Each resume posts a balance request after
 * 200 ms, and the reply reaches handleResult through handler, which fills in the balance text.
 */
package com.talritix.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.fragment.BaseFragment;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.WXPayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.SpanUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

public class HomeTalritixChargeFragment extends BaseFragment implements View.OnClickListener {
    private BaseActivity activity;
    private Context context;
    private TextView myMoneyText;
    private TextView chargeButton;
    /**
     * True while a balance request is in flight; requestMyMoney returns early while it is set, and
     * handleResult clears it on any reply, including a null result.
     */
    private boolean requesting = false;
    private int money;
    private int selectedPayId;
    /**
     * Static, so the WeChat API instance created most recently in startPay stays reachable outside
     * this fragment.
     */
    public static IWXAPI wxApi;
    /**
     * Results arrive with the request code in what and the response map in obj; once onDestroy
     * sets this field to null, late replies are dropped instead of touching the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Filled by initViews and indexed like payViewIds, so a tile's background and its tick mark at
     * index i are swapped together in onClick.
     */
    private View[] chargeBgViews = new View[4];
    private View[] selectedViews = new View[4];
    private int[] payViewIds = new int[]{R.id.view_alipay, R.id.view_weixin, R.id.view_deposit, R.id.view_credit};
    private int[] payIcons = new int[]{R.drawable.home_vest_charge_alipay, R.drawable.home_vest_charge_weixin, R.drawable.home_vest_charge_deposit, R.drawable.home_vest_charge_credit};
    private String[] payNames = new String[]{"支付宝", "微信支付", "银行卡支付", "信用卡支付"};

    private View statusBar;

    @Override
    public void initViews() {
        statusBar = findView(R.id.v_status_bar);
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
        StatusBarUtils.setStatusBarColor(getActivity(), statusBar,
                R.color.WhiteColor, true);

        // The back arrow is shown only when the host is ProductsActivity, and tapping it closes
        // that activity.
        if(activity instanceof ProductsActivity){
             View back  = findView(R.id.tv_nav_left);
             back.setVisibility(View.VISIBLE);
             back.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     activity.finish();
                 }
             });
        }

        myMoneyText = (TextView) findView(R.id.tv_product_my_money);
        myMoneyText.setText(getResources().getString(R.string.my_money) + " ");
        for (int i = 0; i < payViewIds.length; i++) {
            View root = findView(payViewIds[i]);
            chargeBgViews[i] = root.findViewById(R.id.rl_charge_bg);
            selectedViews[i] = root.findViewById(R.id.view_selected);
            root.findViewById(R.id.iv_image).setBackgroundResource(payIcons[i]);
            TextView nameText = (TextView) root.findViewById(R.id.tv_name);
            nameText.setText(payNames[i]);
            // The tag holds the array index so onClick can map a tapped tile back to payViewIds
            // and selectedViews.
            chargeBgViews[i].setTag(i);
            chargeBgViews[i].setOnClickListener(this);
        }
        // selectedPayId starts at 0, which is never an Android resource id, so this click passes
        // the same-id check in onClick and marks the first method as selected.
        chargeBgViews[0].performClick();

        chargeButton = (TextView) findView(R.id.tv_charge_button);
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(selectedPayId);
            }
        });
    }

    @Override
    public View createView() {
        // Inflates with the application context saved in onCreate, so onCreate must have run
        // first.
        return LayoutInflater.from(context).inflate(R.layout.home_talritix_charge_fragment, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * id is a layout id taken from payViewIds, not an index, and an id that matches no case starts
     * nothing. Each branch passes a title, a numeric type and category 1 to the payment activity.
     */
    private void startPay(int id) {
        Intent pay = null;
        int type;
        switch (id) {
            case R.id.view_alipay:
                pay = new Intent(context, AliRechargeActivity.class);
                pay.putExtra("title", getString(R.string.alipay));
                type = 116;
                pay.putExtra("type", type);
                pay.putExtra("category", 1);
                startActivity(pay);
                break;
            case R.id.view_weixin:
                // The API object is created and registered on every WeChat tap, before the install
                // and version checks; if either check fails, only a message is shown.
                wxApi = WXAPIFactory.createWXAPI(context, AppConfig.appId, true);
                wxApi.registerApp(AppConfig.appId);
                if(wxApi.isWXAppInstalled()){
                    int wxSdkVersion = wxApi.getWXAppSupportAPI();
                    if ( wxSdkVersion > 0x21020001) { // 微信支付所需的最低 API 版本
                        pay = new Intent(context, WXPayActivity.class);
                        pay.putExtra("title", getString(R.string.weixin_pay));
                        type = 131;
                        pay.putExtra("type", type);
                        pay.putExtra("category", 1);
                        startActivity(pay);
                    }else{
                        Utils.showMessage(context, getString(R.string.wx_verson_low_tip));
                    }
                }else{
                    Utils.showMessage(context, getString(R.string.no_install_wx_tip));
                }
                break;
            case R.id.view_deposit:
                pay = new Intent(context, YBDepositPayActivity.class);
                pay.putExtra("title", getString(R.string.ybdepositpay));
                type = 121;
                pay.putExtra("type", type);
                pay.putExtra("category", 1);
                startActivity(pay);
                break;
            // Credit card uses the same activity as bank card and differs only in its title and
            // type value.
            case R.id.view_credit:
                pay = new Intent(context, YBDepositPayActivity.class);
                pay.putExtra("title", getString(R.string.ybcreditpay));
                type = 122;
                pay.putExtra("type", type);
                pay.putExtra("category", 1);
                startActivity(pay);
                break;
        }
    }

    /**
     * Requests the balance with request code 1008; the reply comes back through handler with that
     * code in msg.what.
     */
    private void requestMyMoney() {
        if (requesting)
            return;
        requesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", "IAP");
        params.put("startindex", 0);
        params.put("recordnum", 20);
        params.put("subcategory", "android");
        RequestTask2 task = new RequestTask2(1008, params);
        activity.addTask(task, context, handler);
    }

    public void handleResult(Object... obj) {
        Utils.dismissLoading(null);
        // Reset before the null check, so a failed request does not block later ones.
        requesting = false;
        int requestCode = (Integer) obj[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) obj[1];
        if (result == null)
            return;
        switch (requestCode) {
            case 1008:
                // The fields are cast without checks, so the reply must hold an Integer code and,
                // on success, an Integer money.
                int code = (Integer) result.get(NetKeys.KEY_CODE);
                String msg = (String) result.get(NetKeys.KEY_MSG);
                if (NetKeys.CODE_OK == code) {
                    money = (Integer) result.get("money");
                    // The label and the amount get separate colors, joined by two spaces.
                    SpannableString formatMoney = SpanUtils.buildColorText(getString(R.string.my_money),
                        Color.parseColor("#616161"), "  " + money, Color.parseColor("#e22f5a"));
                    myMoneyText.setText(formatMoney);
                } else {
                    Utils.showMessage(context, msg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Only the tiles tagged in initViews use this listener, so the tag is always an Integer
        // index.
        int index = (Integer)v.getTag();
        if(index > -1 && index<payViewIds.length){
            if(payViewIds[index] == selectedPayId){
                return;
            }
            // Every tile is reset first, so afterwards only the tapped one shows as selected.
            for(int i=0; i<chargeBgViews.length; i++){
                chargeBgViews[i].setBackgroundResource(R.drawable.home_vest_charge_unselected_bg);
                selectedViews[i].setBackgroundDrawable(null);
            }
            chargeBgViews[index].setBackgroundResource(R.drawable.home_vest_charge_selected_bg);
            selectedViews[index].setBackgroundResource(R.drawable.home_vest_charge_selected_icon);
            selectedPayId = payViewIds[index];
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and context are set before super.onCreate, so they are ready for createView and
        // initViews.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Bank");
        builder.setPage("ChargeHome");
        builder.setSection("ProductList");
        builder.setAction(EventAction.View);
        tracker.track(builder.build());
        super.onResume();
        // The balance is fetched again on every resume, after a 200 ms delay; the requesting flag
        // stops overlapping requests.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMyMoney();
            }
        }, 200);
    }


    /**
     * Applies the white status bar color again when the host screen calls this.
     */
    public void refreshStatusBar() {
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar,
                    R.color.WhiteColor, true);
        }
    }
}
