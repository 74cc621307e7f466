/*
 * Callbacks for an operation's start, progress, result with message, money change and finish.
 */
package com.alsania.show.utils;

public interface RoomFlipListener {

    void onStart();

    void onProgress(int progress);

    void onResult(boolean result, String msg);

    void onMoneyChanged(int money);

    void onFinish();

}
