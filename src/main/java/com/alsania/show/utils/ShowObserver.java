/*
 * Listener contract with three no-argument callbacks: room update, refresh and destroy.
 */
package com.alsania.show.utils;

public interface ShowObserver {
    void onRoomUpdate();

    void onRefresh();

    void onDestroy();
}
