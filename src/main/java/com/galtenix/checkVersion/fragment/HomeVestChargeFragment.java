/*
 * Shows a recharge screen with four payment options, keeps track of the selected one, and opens
 * the matching payment screen when the charge button is tapped. initViews tags each option's
 * background with its index. onClick turns that index into a layout id in selectedPayId, and
 * startPayActivity switches on that id. onResume logs a view event and, 200 ms later, calls
 * requestMoney. requestMoney sends request 1008 through the host activity along with handler, and
 * handleMessage forwards the reply to onMessageResult, which shows the balance. activity and
 * context are null until onCreate assigns them, and createView, initViews and requestMoney all use
 * them.
 */
package com.galtenix.checkVersion.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * @ClassName: HomeVestChargeFragment
 * @Description: 背心充值
 **/
public class HomeVestChargeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cast to BaseActivity in onCreate; requestMoney submits tasks through it, and
     * the back arrow finishes it.
     */
    private BaseActivity activity;
    /**
     * Application context taken in onCreate; it is used for inflation, toasts and building
     * intents.
     */
    private Context context;
    /**
     * Public and static, so it outlives this fragment and other classes can reach it; it is
     * replaced each time the view_weixin option is charged.
     */
    public static IWXAPI wxApi;
    /**
     * Blocks overlapping balance requests: it is set before sending and cleared in onMessageResult
     * whatever the reply holds.
     */
    private boolean isRequesting = false;
    private View statusBarView;
    private TextView myMoneyView;
    /**
     * Balance from the last successful 1008 reply.
     */
    private int money;
    /**
     * Handler built with no looper argument, so it binds to the looper of the thread that
     * constructs the fragment; every request is sent with it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // onDestroy sets the field to null, so replies that arrive after destruction are
            // dropped here before they touch any view.
            if (handler == null)
                return;
            // The reply arrives as what = request code and obj = response map; arg1 is passed
            // along but onMessageResult ignores it.
            onMessageResult(msg.what, msg.obj, msg.arg1);
        }
    };
    private TextView chargeButton;

    // 充值按钮区域
    private View[] bgViews = new View[4];
    /**
     * payViewIds, payIcons, payNames, bgViews and selectedViews are parallel: index i in each
     * refers to the same option, so all five must keep the same order and length.
     */
    private View[] selectedViews = new View[4];
    /**
     * Holds a layout id from payViewIds, not an index; it is 0 until initViews selects the first
     * option.
     */
    private int selectedPayId; // 当前的支付方式id
    private int[] payViewIds = new int[]{R.id.view_alipay, R.id.view_weixin, R.id.view_deposit, R.id.view_credit};
    private int[] payIcons = new int[]{R.drawable.home_vest_charge_alipay, R.drawable.home_vest_charge_weixin, R.drawable.home_vest_charge_deposit, R.drawable.home_vest_charge_credit};
    private String[] payNames = new String[]{"支付宝", "微信支付", "银行卡支付", "信用卡支付"};

    /**
     * Maps an option id to a payment activity, a title and a numeric type, then starts it with
     * category 1. For example, view_deposit gives YBDepositPayActivity with type 121, and
     * view_credit uses the same activity with type 122 and its own title. An id that matches no
     * case returns without starting anything.
     */
    private void startPayActivity(int payId) {
        Intent intent = null;
        int type;
        switch (payId) {
            // 支付宝
            case R.id.view_alipay:
                type = 116;
                intent = new Intent(context, AliRechargeActivity.class);
                intent.putExtra("title", getString(R.string.alipay));
                break;
            // 微信
            case R.id.view_weixin:
                type = 131;
                // The API object is created and registered on every tap, before the install and
                // version checks run.
                wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
                wxApi.registerApp(AppConfig.WX_APP_ID);
                boolean hasInstalled = wxApi.isWXAppInstalled();
                // 没有安装微信则提示并返回
                if (!hasInstalled) {
                    Utils.showToast(context, getString(R.string.no_install_wx_tip));
                    return;
                    // 微信版本过低则提示并返回
                } else if (wxApi.getWXAppSupportAPI() <= 553779201) {
                    Utils.showToast(context, getString(R.string.wx_verson_low_tip));
                    return;
                }
                intent = new Intent(context, WXPayActivity.class);
                intent.putExtra("title", getString(R.string.weixin_pay));
                break;
            case R.id.view_credit: // 信用卡支付
                type = 122;
                intent = new Intent(context, YBDepositPayActivity.class);
                intent.putExtra("title", getString(R.string.ybcreditpay));
                break;
            case R.id.view_deposit: // 银行卡支付
                type = 121;
                intent = new Intent(context, YBDepositPayActivity.class);
                intent.putExtra("title", getString(R.string.ybdepositpay));
                break;
            default:
                return;
        }
        // Each case that reaches this line has set both intent and type; the early returns skip
        // it.
        intent.putExtra("type", type);
        intent.putExtra("category", 1);
        startActivity(intent);
    }

    /**
     * Asks for the balance with request code 1008. A call made while isRequesting is true does
     * nothing, so repeated resumes do not stack requests.
     */
    private void requestMoney() {
        if (!isRequesting) {
            isRequesting = true;
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("type", "IAP");
            hashMap.put("startindex", 0);
            hashMap.put("recordnum", 20);
            hashMap.put("subcategory", "android");
            RequestTask2 requestTask = new RequestTask2(1008, hashMap);
            activity.addTask(requestTask, context, handler);
        }
    }

    @Override
    public void initViews() {
        statusBarView = findView(R.id.v_status_bar);
        // Sizes the placeholder to the status bar height so content starts below it; these params
        // require a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight()
        );
        statusBarView.setLayoutParams(layoutParams);
        // 设置状态栏颜色
        StatusBarUtils.setStatusBarColor(getActivity(), statusBarView, R.color.WhiteColor, true);

        // 充值时，返回按钮
        if (activity instanceof ProductsActivity) {
            // The back arrow is shown only when the host is ProductsActivity.
            View navLeftView = findView(R.id.tv_nav_left);
            navLeftView.setVisibility(View.VISIBLE);
            navLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        myMoneyView = (TextView) findView(R.id.tv_product_my_money);
        // Plain label until a successful balance reply replaces it with two-colored text.
        myMoneyView.setText(getResources().getString(R.string.my_money) + " ");

        // 充值按钮
        View itemView;
        // Fills each option from the parallel arrays and tags its background with index i, which
        // onClick reads back.
        for (int i = 0; i < payViewIds.length; i++) {
            itemView = findView(payViewIds[i]);
            bgViews[i] = itemView.findViewById(R.id.rl_charge_bg);
            selectedViews[i] = itemView.findViewById(R.id.view_selected);
            itemView.findViewById(R.id.iv_image).setBackgroundResource(payIcons[i]);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(payNames[i]);
            bgViews[i].setTag(i);
            bgViews[i].setOnClickListener(this);
        }
        // Selects the first option in code so that selectedPayId holds view_alipay before the
        // charge button can be used; this works because selectedPayId starts at 0, which differs
        // from that id.
        bgViews[0].performClick();
        // 支付按钮
        chargeButton = (TextView) findView(R.id.tv_charge_button);
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whichever option onClick stored last.
                startPayActivity(selectedPayId);
            }
        });
    }

    @Override
    public View createView() {
        // Inflated with the application context and no parent view.
        return LayoutInflater.from(context).inflate(R.layout.home_vest_charge_layout, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * args are what, obj and arg1 from handleMessage. isRequesting is cleared before the null
     * check, so a reply without content still allows the next request. On success, the label is
     * drawn in one color and the amount, after two spaces, in another; on any other code, the
     * server message is shown as a toast.
     */
    public void onMessageResult(Object... args) {
        Utils.dismissDialog(null);
        isRequesting = false;
        int requestCode = (Integer) args[0];
        HashMap<String, Object> content = (HashMap<String, Object>) args[1];
        if (null == content)
            return;
        if (requestCode == 1008) {
            // Status code and money are unboxed straight from the map, so a missing key throws
            // here.
            int code = (Integer) content.get(NetKeys.STATUS_CODE);
            String message = (String) content.get(NetKeys.MESSAGE);
            if (NetKeys.SUCCESS_CODE == code) {
                money = (Integer) content.get("money");
                SpannableString myMoneyStr = SpanUtils.buildColorText(getString(R.string.my_money), Color.parseColor("#616161"), "  " + money, Color.parseColor("#e22f5a"));
                myMoneyView.setText(myMoneyStr);
            } else {
                Utils.showToast(context, message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the option backgrounds use this listener, so the tag is the Integer index set in
        // initViews. Tapping the option that is already selected does nothing. Otherwise all four
        // options are reset, and only the tapped one gets the selected look; tapping index 2, for
        // example, sets selectedPayId to view_deposit.
        int index = (int) v.getTag();
        if ((index > -1 && index < payViewIds.length) && payViewIds[index] != selectedPayId) {
            for (int i = 0; i < bgViews.length; i++) {
                bgViews[i].setBackgroundResource(R.drawable.home_vest_charge_unselected_bg);
                // Removes the check icon from every option before one is marked again.
                selectedViews[i].setBackgroundDrawable(null);
            }
            bgViews[index].setBackgroundResource(R.drawable.home_vest_charge_selected_bg);
            selectedViews[index].setBackgroundResource(R.drawable.home_vest_charge_selected_icon);

            selectedPayId = payViewIds[index];
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // After this, handleMessage discards any reply that is still queued.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Logs a view event every time the screen resumes.
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("Bank");
        builder.setPage("ChargeHome");
        builder.setElement("ProductList");
        builder.setAction(EventAction.View);
        tracker.track(builder.build());
        super.onResume();
        // Reloads the balance 200 ms after each resume, for example on returning from a payment
        // screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMoney();
            }
        }, 200);
    }

    /**
     * 刷新状态栏颜色
     */
    public void refreshStatusBar() {
        // Does nothing until initViews has found the status bar view.
        if (statusBarView != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBarView, R.color.WhiteColor, true);
        }
    }

}
