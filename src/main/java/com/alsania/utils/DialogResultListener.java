package com.alsania.utils;

/**
 * Answer of a two-button dialog: true for the positive button, false for the negative one. The
 * Utils dialogs take this type, so a caller passes either a lambda or a ConfirmCallback.
 */
public interface DialogResultListener {
    void onResult(boolean positive);
}
