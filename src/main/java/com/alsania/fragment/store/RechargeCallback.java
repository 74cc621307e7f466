/*
 * Opens the recharge screen when the user confirms the not-enough-coins dialog, reaching the store
 * fragment through the callback chain.
 */
package com.alsania.fragment.store;

import com.alsania.view.ConfirmDialogs;

class RechargeCallback implements ConfirmDialogs.ConfirmListener {
    final PurchaseCallback purchase;

    RechargeCallback(PurchaseCallback purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onConfirm() {
        purchase.buyConfirm.listener.fragment.openRecharge();
    }
}
