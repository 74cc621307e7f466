package com.alsania.view;

import android.app.Dialog;
import android.view.View;

/** The room's gift panel dialog: a {@link PopupDialog} whose content view can be hidden. */
public class GiftDialog extends PopupDialog {

    /** The view shown in the dialog, or null before it is shown. */
    public View getContentView() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return null;
        View content = dialog.getWindow().findViewById(android.R.id.content);
        if (content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0) {
            return ((android.view.ViewGroup) content).getChildAt(0);
        }
        return content;
    }
}
