/*
 * Runs when the user confirms the vehicle buy dialog. It shows a loading indicator, logs a Mall
 * click event with the vehicle id and blocks further purchases on the fragment. Then it starts
 * buyVehicle with a PurchaseCallback that holds this object, so the result can reach the fragment,
 * the row position and the current tab.
 */
package com.alsania.fragment.store;

import com.alsania.domain.resource.VehicleInfo;
import com.alsania.utils.Utils;
import com.alsania.view.ConfirmDialogs;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

class BuyConfirmCallback implements ConfirmDialogs.ConfirmListener {
    final VehicleItemClickListener listener;
    final VehicleInfo info;
    final int position;

    BuyConfirmCallback(VehicleItemClickListener listener, VehicleInfo info, int position) {
        this.listener = listener;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        Utils.showLoading(listener.fragment.getContext());
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Mall");
        builder.setPage("MallHomePage");
        builder.setElement("BuyProperty");
        builder.setAction(EventAction.Click);
        builder.put("type", "vehicle");
        builder.put("propertyId", info.getVehicleId());
        tracker.track(builder.build());
        // Stays false until PurchaseCallback sets it back, and VehicleItemClickListener ignores
        // taps while it is false.
        listener.fragment.canBuy = false;
        //开始购买
        listener.fragment.storeModel.buyVehicle(
                info.getVehicleId(), new PurchaseCallback(this));
    }
}
