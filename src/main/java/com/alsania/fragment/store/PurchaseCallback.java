/*
 * Receives the vehicle purchase result. It does nothing once the store fragment is detached.
 * Otherwise it hides the loading indicator and allows purchases again. On success it marks the row
 * bought in the model and the adapter. When coins are short it shows a dialog whose confirm button
 * opens recharge. Any other failure shows the server description as a toast.
 */
package com.alsania.fragment.store;

import com.alsania.manager.DialogManager;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.store.category.VehicleCategories;

class PurchaseCallback implements VehicleCategories.BuyCallback {
    final BuyConfirmCallback buyConfirm;

    PurchaseCallback(BuyConfirmCallback buyConfirm) {
        this.buyConfirm = buyConfirm;
    }

    @Override
    public void onBuyResult(boolean result, boolean noCoin, String desc) {
        if (buyConfirm.listener.fragment.getContext() == null) return;
        Utils.hideLoading(buyConfirm.listener.fragment.getContext());
        // Re-enabled before branching, so a success or a failure both allow another purchase.
        buyConfirm.listener.fragment.canBuy = true;
        if (result) {
            // Uses the tab selected now, together with the row position captured when the buy was
            // tapped.
            buyConfirm.listener.fragment.storeModel
                    .markBought(buyConfirm.position, buyConfirm.listener.fragment.tabLayout.getSelectedPosition());
            buyConfirm.listener.fragment.vehicleAdapter.markBought(buyConfirm.position);
            Utils.showToastRes(R.string.buy_success);
        } else if (noCoin) {
            DialogManager.showConfirmDialog(buyConfirm.listener.fragment.getActivity(),
                    buyConfirm.listener.fragment.getResources().getString(R.string.sweet_hint),
                    desc, buyConfirm.listener.fragment.getResources().getString(R.string.get_money_free),
                    new RechargeCallback(this));
        } else {
            Utils.showToast(desc);
        }
    }
}
