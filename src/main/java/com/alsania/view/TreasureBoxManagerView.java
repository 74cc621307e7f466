/*
 * Wraps a TreasureBoxManager made for the activity and hands out the view it creates, building it
 * on the first getView and returning the same instance afterwards.
 */
package com.alsania.view;

import android.view.View;

import com.alsania.show.utils.TreasureBoxManager;
import com.alsania.ui.show.AudioShowActivity;

/** The room's treasure box panel, as built by {@link TreasureBoxManager}, for a PopupDialog. */
public class TreasureBoxManagerView {
    private final TreasureBoxManager manager;
    private final PopupDialog dialog;
    private final int roomId;
    private View view;

    public TreasureBoxManagerView(AudioShowActivity activity, PopupDialog dialog, int roomId) {
        this.manager = new TreasureBoxManager(activity);
        this.dialog = dialog;
        this.roomId = roomId;
    }

    public View getView() {
        if (view == null) {
            // Created once, so repeated calls return the same view.
            view = manager.createView();
        }
        return view;
    }
}
