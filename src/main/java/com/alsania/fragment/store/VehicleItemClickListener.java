/*
 * Handles a buy tap on a vehicle row. Fast repeated taps and taps during a pending purchase are
 * ignored. It formats the renewal price for an owned vehicle or the normal price otherwise. It
 * then opens the buy dialog, whose confirmation goes to a BuyConfirmCallback that carries the
 * vehicle and its row position.
 */
package com.alsania.fragment.store;

import com.alsania.domain.resource.VehicleInfo;
import com.alsania.manager.DialogManager;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.store.VehicleAdapter;

class VehicleItemClickListener implements VehicleAdapter.OnVehicleBuyListener {
    final CarStoreFragment fragment;

    VehicleItemClickListener(CarStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBuy(VehicleInfo info, int position) {
        if (Utils.isFastClick()) return;
        // canBuy is false from confirmation until the purchase result arrives.
        if (!fragment.canBuy) return;
        String newString = Utils.formatNumber(String.valueOf(info.isIfBought() ? info.getRenewPrice()
                : info.getPrice()));
        String newPrice = String.format(fragment.getResources().getString(R.string.bug_pretty_message_tex), newString);
        DialogManager.showBuyDialog(fragment.getContext(), info.isIfBought(), info.getName(), newPrice, new BuyConfirmCallback(this, info, position));
    }
}
