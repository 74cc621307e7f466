package com.view;

import com.alsania.view.PopupDialog;

/** The beauty panel's dialog: the same as {@link PopupDialog}. */
public class DialogHelper extends PopupDialog {
}
