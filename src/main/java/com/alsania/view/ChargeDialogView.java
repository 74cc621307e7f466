/*
 * Builds the panel's view from room_charge_dialog on the first getView call and returns that same
 * view on every later call. The balance is read from the activity's roomBaseInfo once, at that
 * first build. The recharge button dismisses the given dialog first and then opens recharge for
 * the activity.
 */
package com.alsania.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.pay.RechargeNavigator;
import com.talritix.ui.R;

/**
 * The room's charge panel: the user's coin balance and a button that opens recharge and closes
 * the panel.
 */
public class ChargeDialogView {
    private final AudioShowActivity activity;
    private final PopupDialog dialog;
    private final int roomId;
    private View view;

    public ChargeDialogView(AudioShowActivity activity, PopupDialog dialog, int roomId) {
        this.activity = activity;
        this.dialog = dialog;
        this.roomId = roomId;
    }

    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.room_charge_dialog, null);
            TextView balance = (TextView) view.findViewById(R.id.tv_charge_balance);
            balance.setText(activity.getString(R.string.charge_balance, activity.roomBaseInfo.getMoney()));
            view.findViewById(R.id.tv_charge_recharge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RechargeNavigator.openRecharge(activity);
                }
            });
        }
        return view;
    }
}
