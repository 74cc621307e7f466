/*
 * Notifications a contribution list model sends to its view: new data, footer state and end of
 * loading.
 */
package com.alsania.show.utils.pk.countdown;

public interface PkRegalsCallback {
    void onDataChanged();

    void setFooterState(int state);

    void hideLoading();
}
