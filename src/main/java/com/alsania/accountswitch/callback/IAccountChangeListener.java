package com.alsania.accountswitch.callback;

/**
 * Told when the logged-in account changed (SJAccountSwitchManager.onChangeAccount).
 */
public interface IAccountChangeListener {
    void onChange();
}
