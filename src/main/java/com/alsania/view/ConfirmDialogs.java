package com.alsania.view;

/**
 * Callbacks of the confirmation dialogs that {@link com.alsania.manager.DialogManager} shows.
 */
public class ConfirmDialogs {

    /** Called when the positive button is pressed; cancel just closes the dialog. */
    public interface ConfirmListener {
        void onConfirm();
    }
}
