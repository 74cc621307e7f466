/*
 * Offers a one-time first-charge purchase dialog inside the audio room and starts the chosen
 * payment. At construction it registers with ShowObserverRegistry and EventBus and requests the
 * product list. The reply arrives on ProductHandler, which feeds onProductsLoaded and
 * parseProducts to fill the product ids and mark the data loaded. The dialog opens from
 * showDialog, tryShowDialog or a CodedUpdate event, and each button calls chargeFirst, which needs
 * that loaded data. onRefresh and onDestroy cancel pending handler messages, and onDestroy also
 * stops delivery for good.
 */
package com.alsania.show.utils;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ProductsInfo;
import com.alsania.net.NetKeys;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.PayController;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.event.CodedUpdate;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FirstChargeController implements ShowObserver {
    private AudioShowActivity activity;
    /**
     * Stays -1 until parseProducts finds a recharge type of 116, so a payment can be started with
     * -1 if the server never listed one.
     */
    private int alipayProductId = -1;
    private PayController chargeHelper;
    /**
     * Set once any reply to request 100135 arrives, successful or not; chargeFirst uses it to tell
     * "still loading" from "loaded but nothing offered".
     */
    private boolean dataLoaded;
    private PopupDialog dialog;
    /**
     * Set by showDialog and cleared only by onRefresh, not on dismiss, so after the first showing
     * tryShowDialog keeps returning false until a refresh.
     */
    private boolean dialogShowing;
    private ProductsInfo firstChargeInfo;
    /**
     * Nulled by onDestroy; ProductHandler checks this field to drop replies that arrive
     * afterwards.
     */
    private ProductHandler handler = new ProductHandler();
    private int wechatProductId = -1;

    public FirstChargeController(AudioShowActivity audioShowActivity) {
        // Runs before activity is assigned, so the registry receives this controller while it has
        // no activity yet.
        onRoomUpdate();
        this.activity = audioShowActivity;
        EventBus.getDefault().register(this);
        requestProducts();
    }

    private void requestProducts() {
        // Request 100135 with an empty parameter map; the activity delivers the result as a
        // Message to handler, where message.what carries this id back.
        this.activity.addTask(new RequestTask2(100135, new HashMap()), this.activity, this.handler);
    }

    private void parseProducts(List<ProductsInfo> list) {
        for (ProductsInfo next : list) {
            // Only a product priced 1 is kept; if several match, the last one in the list
            // overwrites the earlier ones, and ids from earlier matches stay unless the later one
            // lists the same type.
            if (next.price == 1) {
                this.firstChargeInfo = next;
                for (ProductsInfo.RechargeType rechargeType : next.products) {
                    int type = rechargeType.type;
                    // Type 131 fills the id later paid through the WeChat branch of chargeFirst,
                    // and type 116 the Alipay branch; other types are ignored.
                    if (type == 131) {
                        this.wechatProductId = rechargeType.productId;
                    } else if (type == 116) {
                        this.alipayProductId = rechargeType.productId;
                    }
                }
            }
        }
    }

    /**
     * Launch first-charge payment via WeChat or Alipay.
     */
    private void chargeFirst(boolean payByWechat) {
        // Before any reply has arrived, a toast is shown and no payment starts.
        if (this.dataLoaded) {
            ProductsInfo productsInfo = this.firstChargeInfo;
            // Loaded but no price-1 product was found, or the request failed, so the dialog just
            // closes.
            if (productsInfo == null) {
                this.dialog.dismiss();
                return;
            }
            // The PayController is built on first use and reused for later charges.
            if (this.chargeHelper == null) {
                this.chargeHelper = new PayController(this.activity);
            }
            if (payByWechat) {
                this.chargeHelper.payInRoom(131, this.wechatProductId, productsInfo.price, this.activity.getRoomId());
            } else {
                this.chargeHelper.payInRoom(116, this.alipayProductId, productsInfo.price, this.activity.getRoomId());
            }
            this.dialog.dismiss();
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setPage("Room");
            builder.setModule("FirstCharge");
            builder.setElement("ChargeChannel");
            builder.setAction(EventAction.Click);
            builder.put("roomId", this.activity.getRoomId());
            // Tracked channel value is 2 for WeChat and 1 for Alipay.
            builder.put("Channel", payByWechat ? 2 : 1);
            builder.put("Price", this.firstChargeInfo.price);
            tracker.track(builder.build());
            return;
        }
        Utils.showToast("正在初始化充值列表，请稍后再试");
    }

    /**
     * Handle product list loaded.
     */
    private void onProductsLoaded(Object... args) {
        // args come from ProductHandler as message.what, message.obj and message.arg1; the third
        // is not read here.
        Utils.dismissProgressDialog(null);
        int requestId = ((Integer) args[0]).intValue();
        HashMap hashMap = (HashMap) args[1];
        if (hashMap != null) {
            // The status is unboxed before the request id is checked, so the reply map must carry
            // NetKeys.STATUS_KEY.
            int status = ((Integer) hashMap.get(NetKeys.STATUS_KEY)).intValue();
            if (requestId == 100135) {
                if (NetKeys.SUCCESS_CODE == status) {
                    parseProducts((List) hashMap.get("variableProductsInfos"));
                }
                // Set even when the status is not a success, so a failed load leads chargeFirst to
                // close the dialog instead of showing the loading toast.
                this.dataLoaded = true;
            }
        }
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onRefresh() {
        this.dialogShowing = false;
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            // Clears any undelivered product reply, so a refresh before the reply leaves
            // dataLoaded false.
            currentHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    public void showDialog() {
        // A non-null dialog means one is already open; the dismiss listener below resets it to
        // null so the next call can open a new one.
        if (this.dialog == null) {
            this.dialogShowing = true;
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setPage("Room");
            builder.setModule("FirstCharge");
            builder.setElement("ChargePage");
            builder.setAction(EventAction.View);
            builder.put("roomId", this.activity.getRoomId());
            tracker.track(builder.build());
            this.dialog = new PopupDialog();
            View inflate = LayoutInflater.from(this.activity).inflate(R.layout.room_first_recharge_layout, null);
            inflate.findViewById(R.id.recharge_button_wechat).setOnClickListener(view -> FirstChargeController.this.chargeFirst(true));
            inflate.findViewById(R.id.recharge_button_alipay).setOnClickListener(view -> FirstChargeController.this.chargeFirst(false));
            inflate.findViewById(R.id.v_close).setOnClickListener(view -> FirstChargeController.this.dialog.dismiss());
            this.dialog.show(this.activity, inflate, 1.0f, 17, -1, -2, R.style.anim_sclae_inout_style);
            // Clearing dialog here lets showDialog build a fresh dialog next time; every close
            // path, including the close button and chargeFirst, ends up here and logs an Exit
            // event.
            this.dialog.addOnDismissListener(dialogInterface -> {
                this.dialog = null;
                EventTracker exitTracker = EventTracker.getInstance();
                EventBuilder exitBuilder = EventBuilder.create();
                exitBuilder.setPage("Room");
                exitBuilder.setModule("FirstCharge");
                exitBuilder.setElement("Exit");
                exitBuilder.setAction(EventAction.Click);
                exitBuilder.put("roomId", this.activity.getRoomId());
                exitTracker.track(exitBuilder.build());
            });
        }
    }

    public boolean tryShowDialog() {
        if (this.dialogShowing) {
            return false;
        }
        showDialog();
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages((Object) null);
            // Nulling the handler makes ProductHandler ignore any message already in flight.
            this.handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedUpdate codedUpdate) {
        // Shows the dialog when args[0] is 1 and code is 1, bypassing the dialogShowing check used
        // by tryShowDialog.
        if (((Integer) codedUpdate.args[0]).intValue() == 1 && codedUpdate.code == 1) {
            showDialog();
        }
    }

    private class ProductHandler extends Handler {
        private ProductHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            if (FirstChargeController.this.handler != null) {
                FirstChargeController.this.onProductsLoaded(Integer.valueOf(message.what), message.obj, Integer.valueOf(message.arg1));
            }
        }
    }
}
