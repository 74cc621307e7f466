package com.alsania.view;

/**
 * The same dialogs as {@link com.alsania.manager.DialogManager}, under the name some screens import.
 */
public class DialogManager extends com.alsania.manager.DialogManager {
}
