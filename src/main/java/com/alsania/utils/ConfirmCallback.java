package com.alsania.utils;

/**
 * Answer of a two-button dialog (Utils.showConfirmDialog, showCustomDialog, showDialog and the
 * DialogManager dialogs). The dialog calls onResult(true) for the positive button and
 * onResult(false) for the negative one or a cancel. Callers override whichever form they read:
 * onResult and onConfirm get "positive pressed", onConfirmResult and onDialogClick get
 * "cancelled", the inverse.
 */
public abstract class ConfirmCallback implements DialogResultListener {

    @Override
    public void onResult(boolean positive) {
        onConfirm(positive);
    }

    public void onConfirm(boolean positive) {
        onConfirmResult(!positive);
    }

    public void onConfirmResult(boolean cancelled) {
        onDialogClick(cancelled);
    }

    public void onDialogClick(boolean cancelled) {
    }
}
